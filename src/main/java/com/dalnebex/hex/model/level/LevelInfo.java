/*
 * Describes a level for JSON: the board side, a list of start cells and a list of solution cells,
 * and the move thresholds for two and three stars. Only @Expose fields are written or read.
 */
package com.dalnebex.hex.model.level;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class LevelInfo
{
    private String fileName;

    @Expose
    private int side;

    /**
     * As built by LevelSerializer, the start and solution lists each hold one entry per board
     * cell, in matching order. The getters return the live lists, which callers fill.
     */
    @Expose
    private List<CellInfo> startCellsInfo;

    @Expose
    private List<CellInfo> solutionCellsInfo;

    @Expose
    private int twoStarsMovesCount;

    @Expose
    private int threeStarsMovesCount;

    public LevelInfo()
    {
        fileName = null;
        side = 0;

        startCellsInfo = new ArrayList<CellInfo>();
        solutionCellsInfo = new ArrayList<CellInfo>();

        twoStarsMovesCount = 0;
        threeStarsMovesCount = 0;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getTwoStarsMovesCount() {
        return twoStarsMovesCount;
    }

    public void setTwoStarsMovesCount(int twoStarsMovesCount) {
        this.twoStarsMovesCount = twoStarsMovesCount;
    }

    public int getThreeStarsMovesCount() {
        return threeStarsMovesCount;
    }

    public void setThreeStarsMovesCount(int threeStarsMovesCount) {
        this.threeStarsMovesCount = threeStarsMovesCount;
    }

    public List<CellInfo> getStartCellsInfo() {
        return startCellsInfo;
    }

    public List<CellInfo> getSolutionCellsInfo() {
        return solutionCellsInfo;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
