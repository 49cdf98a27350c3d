/*
 * Loads the pack list and individual levels from the app's assets through Gson, writes levels as
 * JSON under hex/ on external storage, and builds empty or built-in sample levels. Every Gson
 * instance here handles only @Expose fields. Failures are printed rather than thrown: loadPacks
 * returns null, loadLevel falls back to the sample level built by createTempLevel, and saveLevel
 * returns without telling the caller.
 */
package com.dalnebex.hex.model.level;

import android.app.Activity;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalnebex.hex.model.game.board.HexColorLine.LineColorType;
import com.dalnebex.hex.model.game.board.LineDirectionType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class LevelSerializer
{
    /**
     * Asset folder that holds the level files and the list file, read as levels/list.
     */
    private static final String LEVELS_DIR = "levels";
    /**
     * Folder under the external storage root where saveLevel writes levels.
     */
    private static final String LEVELS_EXTERNAL_DIR = "hex/";
    private static final String LEVELS_LIST_FILE = "list";

    /**
     * Opens levels/list from assets and parses it into PacksInfoManager. Returns null if the asset
     * cannot be opened, and also if closing fails, in which case the parsed result is dropped.
     */
    public PacksInfoManager loadPacks(Activity activity)
    {
        InputStream listStream = null;
        String listFileName = LEVELS_DIR + File.separator + LEVELS_LIST_FILE;
        try {
            listStream = activity.getAssets().open(listFileName);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        Gson gsonLoader = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // Gson reads the whole stream here before it is closed. Malformed JSON makes Gson throw an
        // unchecked exception, which this method does not catch.
        PacksInfoManager result = gsonLoader.fromJson(new InputStreamReader(listStream), PacksInfoManager.class);
        try
        {
            listStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Looks for fileName among the asset level files and parses it if found. If the name is not
     * listed, or listing or opening throws, the sample level built by createTempLevel is used
     * instead.
     */
    public LevelInfo loadLevel(Activity activity, String fileName)
    {
        InputStream assetLevelFileStream = null;
        LevelInfo resultInfo;

        File hexDirPath = new File(Environment.getExternalStorageDirectory(), LEVELS_EXTERNAL_DIR);
        if (hexDirPath.exists()) {

        }

        File file = new File(hexDirPath, fileName);

        try
        {
            String[] files = activity.getAssets().list(LEVELS_DIR);
            for (int i = 0; i < files.length; ++i)
            {
                // Exact, case-sensitive match against bare names, because list returns names
                // without the folder prefix.
                if (files[i].equals(fileName))
                {
                    assetLevelFileStream = activity.getAssets().open(LEVELS_DIR + File.separator + fileName);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (assetLevelFileStream != null)
        {
            resultInfo = loadLevelFromStream(assetLevelFileStream);

            try
            {
                assetLevelFileStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // load temp level
            resultInfo = createTempLevel();
        }

        // fileName is not @Expose, so parsing leaves it null. Setting it here lets saveLevel write
        // back under the same name.
        resultInfo.setFileName(fileName);
        return resultInfo;
    }

    /**
     * Creates hex/ under external storage if it is missing, then overwrites the file named by
     * levelInfo.getFileName() with the level's JSON.
     */
    public void saveLevel(LevelInfo levelInfo)
    {
        File hexDirPath = new File(Environment.getExternalStorageDirectory(), LEVELS_EXTERNAL_DIR);
        if (!hexDirPath.exists()) {
            hexDirPath.mkdirs();
        }

        File saveFile = new File(hexDirPath, levelInfo.getFileName());

        // serializeNulls writes empty cells as an explicit null hexInfo instead of omitting the
        // key.
        Gson gsonSaver = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        String levelJson = gsonSaver.toJson(levelInfo);

        FileOutputStream saveFileStream = null;

        try
        {
            // false truncates any existing file instead of appending to it.
            saveFileStream = new FileOutputStream(saveFile, false);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        if (saveFileStream != null)
        {
            try
            {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                saveFileStream.write(levelJson.getBytes());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs whether or not the write failed, so the stream is always closed.
                try
                {
                    saveFileStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both star thresholds are set to 1, and every cell in both lists is left empty. For example,
     * side 3 gives 19 empty cells in each list.
     */
    public LevelInfo createEmptyLevel(int side)
    {
        LevelInfo result = new LevelInfo();
        result.setSide(side);
        result.setThreeStarsMovesCount(1);
        result.setTwoStarsMovesCount(1);

        List<CellInfo> cellsInfo = result.getStartCellsInfo();
        List<CellInfo> solutionCellsInfo = result.getSolutionCellsInfo();

        for (int i = 0; i < getCellCountBasedOnSide(side); ++i)
        {
            CellInfo newCellInfo = new CellInfo();
            CellInfo newSolutionCellInfo = new CellInfo();
            newCellInfo.setHexInfo(null);
            newSolutionCellInfo.setHexInfo(null);

            cellsInfo.add(newCellInfo);
            solutionCellsInfo.add(newSolutionCellInfo);
        }

        return result;
    }

    private LevelInfo loadLevelFromStream(InputStream stream)
    {
        // serializeNulls affects only writing, so this loader reads the same way as the one in
        // loadPacks.
        Gson gsonLoader = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        return gsonLoader.fromJson(new InputStreamReader(stream), LevelInfo.class);
    }

    /**
     * Builds a fixed level with side 2, which gives 7 cells, and thresholds of 4 moves for three
     * stars and 5 for two. Cases 0 to 5 fill specific cells, and cell 6 takes the default branch,
     * empty in both lists.
     */
    private LevelInfo createTempLevel()
    {
        LevelInfo result = new LevelInfo();
        int side = 2;
        result.setSide(side);
        result.setThreeStarsMovesCount(4);
        result.setTwoStarsMovesCount(5);

        List<CellInfo> cellsInfo = result.getStartCellsInfo();
        List<CellInfo> solutionCellsInfo = result.getSolutionCellsInfo();

        for (int i = 0; i < getCellCountBasedOnSide(side); ++i)
        {
            CellInfo newCellInfo = new CellInfo();
            CellInfo newSolutionCellInfo = new CellInfo();

            switch (i)
            {
                case 0:
                {
                    HexInfo hexInfo = new HexInfo();
                    hexInfo.getLineColors().put(LineDirectionType.BottomLeft, LineColorType.Red);
                    hexInfo.getLineColors().put(LineDirectionType.BottomRight, LineColorType.Green);
                    hexInfo.getLineColors().put(LineDirectionType.Top, LineColorType.Blue);

                    newCellInfo.setHexInfo(hexInfo);

                    HexInfo solutionHexInfo = new HexInfo();
                    solutionHexInfo.getLineColors().put(LineDirectionType.TopRight, LineColorType.Red);
                    solutionHexInfo.getLineColors().put(LineDirectionType.BottomRight, LineColorType.Red);

                    newSolutionCellInfo.setHexInfo(solutionHexInfo);
                }
                break;
                case 1:
                {
                    HexInfo hexInfo = new HexInfo();
                    hexInfo.getLineColors().put(LineDirectionType.TopRight, LineColorType.Red);
                    hexInfo.getLineColors().put(LineDirectionType.BottomRight, LineColorType.Red);

                    newCellInfo.setHexInfo(hexInfo);

                    newSolutionCellInfo.setHexInfo(null);
                }
                break;
                case 2:
                {
                    HexInfo hexInfo = new HexInfo();
                    hexInfo.getLineColors().put(LineDirectionType.BottomLeft, LineColorType.Green);
                    hexInfo.getLineColors().put(LineDirectionType.TopLeft, LineColorType.Green);

                    newCellInfo.setHexInfo(hexInfo);

                    HexInfo solutionHexInfo = new HexInfo();
                    solutionHexInfo.getLineColors().put(LineDirectionType.TopRight, LineColorType.Green);
                    solutionHexInfo.getLineColors().put(LineDirectionType.TopLeft, LineColorType.Red);

                    newSolutionCellInfo.setHexInfo(solutionHexInfo);
                }
                break;
                case 3:
                {
                    HexInfo hexInfo = new HexInfo();
                    hexInfo.getLineColors().put(LineDirectionType.TopRight, LineColorType.Green);
                    hexInfo.getLineColors().put(LineDirectionType.TopLeft, LineColorType.Red);

                    newCellInfo.setHexInfo(hexInfo);

                    HexInfo solutionHexInfo = new HexInfo();
                    solutionHexInfo.getLineColors().put(LineDirectionType.BottomLeft, LineColorType.Red);
                    solutionHexInfo.getLineColors().put(LineDirectionType.BottomRight, LineColorType.Green);
                    solutionHexInfo.getLineColors().put(LineDirectionType.Top, LineColorType.Blue);

                    newSolutionCellInfo.setHexInfo(solutionHexInfo);
                }
                break;

                case 4:
                {
                    HexInfo hexInfo = new HexInfo();
                    hexInfo.getLineColors().put(LineDirectionType.Bottom, LineColorType.Blue);
                    newCellInfo.setHexInfo(hexInfo);

                    HexInfo solutionHexInfo = new HexInfo();
                    solutionHexInfo.getLineColors().put(LineDirectionType.Bottom, LineColorType.Blue);
                    newSolutionCellInfo.setHexInfo(solutionHexInfo);
                }
                break;

                case 5:
                {
                    // This cell starts empty but has a hex in the solution.
                    newCellInfo.setHexInfo(null);

                    HexInfo solutionHexInfo = new HexInfo();
                    solutionHexInfo.getLineColors().put(LineDirectionType.BottomLeft, LineColorType.Green);
                    solutionHexInfo.getLineColors().put(LineDirectionType.TopLeft, LineColorType.Green);
                    newSolutionCellInfo.setHexInfo(solutionHexInfo);
                }
                break;

                default:
                {
                    newCellInfo.setHexInfo(null);
                    newSolutionCellInfo.setHexInfo(null);
                }
                break;
            }

            cellsInfo.add(newCellInfo);
            solutionCellsInfo.add(newSolutionCellInfo);
        }

        return result;
    }

    /**
     * Computes 3s² - 3s + 1. Side 1 gives 1 cell, side 2 gives 12 - 6 + 1 = 7, and side 3 gives 27
     * - 9 + 1 = 19.
     */
    private int getCellCountBasedOnSide(int side)
    {
        return side * 3 * side - side * 3 + 1;
    }
}
