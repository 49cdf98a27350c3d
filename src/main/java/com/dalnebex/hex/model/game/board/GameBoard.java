/*
 * Builds and drives a hexagonal puzzle board. The constructor lays out column heights, computes
 * cell size and screen position from the display scale, creates one BoardCell (with an optional
 * BoardHex) per level entry in column-major order, and then links each cell to its six neighbours.
 * updateHexGlowing recomputes glow by comparing each hex's lines with the facing lines of
 * neighbouring hexes, and isAllHexesGlowing reports whether every hex is fully glowing. mixHexes
 * shuffles and rotates free hexes, while useHint rotates or moves one hex toward the stored
 * solution. Swaps are animated through switchHexes, where two shared flags hold the completion
 * callback until both flying hexes have landed. getCellsInfo exports the board back to level data
 * in the same index order.
 */
package com.dalnebex.hex.model.game.board;

import android.graphics.Point;
import android.graphics.PointF;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.model.level.CellInfo;
import com.dalnebex.hex.model.level.HexInfo;
import com.dalnebex.hex.screens.IVisualObject;
import com.dalnebex.hex.utils.SoundEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

/**
 * Owns every BoardCell and the hexes they hold; as an IVisualObject it is added to and removed
 * from a scene layer as a whole, with cells, hexes and the shared highlight shadow together.
 */
public class GameBoard implements IVisualObject {

    // BASIC DATA
    public static int BASE_CELL_WIDTH = 277;
    /**
     * Compared against getBoardWidthCells, which counts half-cell widths: a side-2 board also
     * measures 5, so it keeps the display width scale unchanged, while wider boards shrink in
     * proportion.
     */
    private static int BASE_BOARD_WIDTH_CELLS = 5;                    // board width in cells for the base scale
    /**
     * Paired with BASE_CELL_WIDTH as the cell size at scale 1; initBoardScreenParams multiplies
     * both by cellScale.
     */
    private static int BASE_CELL_HEIGHT = 240;

    // HEX ANIMATION DATA
    private static float HEX_FLY_TIME = 1.0f;

    // BOARD PARAMETERS
    private Point boardSize = null;
    /**
     * Top-left pixel position chosen so that the board's bounding box is centred on the display.
     */
    private Point boardOffset = null;
    private Point cellSize = null;
    /**
     * Multiplier applied to cell, hex and shadow sprites; it is derived once from the display
     * width and the board size.
     */
    private float cellScale = 0;
    /**
     * Number of cells along each edge of the hexagon: the outer columns hold this many cells and
     * the middle column holds 2 * side - 1.
     */
    private int boardSide = 0;
    /**
     * Cell count of each column, left to right; cell numbers run column by column in this order,
     * so every conversion between number and position depends on it.
     */
    private List<Integer> boardMatrix = null;

    // BOARD DATA
    private List<BoardCell> boardCells = null;
    /**
     * Solution layout, indexed like boardCells, because useHint looks entries up by a cell's
     * index; entries may be null.
     */
    private List<CellInfo> boardSolutionCellsInfo = null;

    // HEX FLY MODIFIERS INFO
    private boolean firstModifierEnd;
    /**
     * Landing flags for the two hexes of one swap, shared by both fly listeners; they track only
     * one swap at a time, and starting another swap resets them.
     */
    private boolean secondModifierEnd;

    // HIGHLIGHTING INFO
    private Sprite shadowSprite;
    /**
     * Cell under the shadow sprite, or null when nothing is highlighted.
     */
    private Object highlightedCell = null;

    // CONSTRUCTOR
    public GameBoard(int side, List<CellInfo> cellsInfo, List<CellInfo> cellsSolutionInfo) {
        // Order matters: the column matrix and screen parameters must exist before cells are
        // positioned, and all cells must exist before neighbours are linked, since links are found
        // by cell number.
        boardSide = side;

        // init board matrix with cells order
        fillBoardMatrix();

        // init screen parameters
        initBoardScreenParams();

        // create cells info store
        boardCells = new ArrayList<>();
        // Kept by reference; useHint reads it later by cell index.
        boardSolutionCellsInfo = cellsSolutionInfo;

        // create board cells
        int cellNumber = 0;
        // cellsInfo is read in column-major order; a null entry yields a hidden cell with no hex,
        // so list positions stay aligned with cell numbers.
        for (CellInfo cellInfo : cellsInfo) {
            BoardCell newCell = createNewCell(cellInfo, cellNumber);
            boardCells.add(newCell);
            cellNumber++;
        }

        // fill near cells info
        for (int i = 0; i < boardCells.size(); i++) {
            // Each call links only cell i's own six neighbours, so every cell needs its own pass.
            fillNearCells(i);
        }

        // init shadow sprite & highlight data
        initShadowSprite();
    }

    // PUBLIC
    public List<CellInfo> getCellsInfo(boolean solution) {
        // Produces one entry per cell, with null for hidden cells, so the result lines up with the
        // constructor's input order.
        List<CellInfo> result = new ArrayList<>();
        BoardHex hex;

        for (BoardCell cell : boardCells) {
            if (cell.isVisible()) {
                CellInfo newCellInfo = new CellInfo();
                if (cell.getHex() != null) {
                    hex = cell.getHex();
                    HexInfo newHexInfo = new HexInfo();
                    newHexInfo.setFixed(hex.isFixed());
                    newHexInfo.setRotationType(hex.getRotationType());
                    // In solution mode, for a rotatable hex not already at Top, the rotation is
                    // recorded as Top and the colours are read per direction through getColorLine;
                    // otherwise the rotation and the getLinesInfo map are copied as they stand.
                    if (solution && (hex.getRotationType() != BoardHex.RotationType.NoRotate) && (hex.getCurrentRotation() != LineDirectionType.Top)) {
                        newHexInfo.setCurrentRotation(LineDirectionType.Top);
                        for (LineDirectionType ldt : LineDirectionType.realValues()) {
                            if (hex.getColorLine(ldt) != null) {
                                newHexInfo.getLineColors().put(ldt, hex.getColorLine(ldt).getColor());
                            }
                        }
                    }
                    else {

                        newHexInfo.setCurrentRotation(hex.getCurrentRotation());
                        for (LineDirectionType ldt : LineDirectionType.realValues()) {
                            if (hex.getLinesInfo().get(ldt) != null) {
                                newHexInfo.getLineColors().put(ldt, hex.getLinesInfo().get(ldt));
                            }
                        }
                    }
                    newCellInfo.setHexInfo(newHexInfo);
                }
                result.add(newCellInfo);
            }
            else {
                result.add(null);
            }
        }

        return result;
    }

    /**
     * Linear scan returning the first cell whose containsPoint reports a hit, or null when the
     * point is outside every cell.
     */
    public BoardCell getCellByPoint(float x, float y) {
        for (BoardCell cell : boardCells) {
            if (cell != null) {
                if (cell.containsPoint(x, y)) {
                    return cell;
                }
            }
        }

        return null;
    }

    /**
     * An index at or past the end gives null; a negative index still reaches List.get and throws.
     */
    public BoardCell getCellByIndex(int index) {
        return (index < boardCells.size()) ? boardCells.get(index) : null;
    }

    /**
     * Checks all six edges of the cell against the facing edge of each neighbour and sets glow on
     * both sides, then refreshes the neighbours' totals and the cell's total; a null cell is
     * ignored.
     */
    public void updateHexGlowing(BoardCell cell) {
        if (cell != null) {
            BoardHex hex = cell.getHex();

            for (LineDirectionType directionType : LineDirectionType.realValues()) {
                HexColorLine colorLine = null;
                if (hex != null) {
                    colorLine = hex.getColorLine(directionType);
                }
                BoardCell nearCell = cell.getNearCell(directionType);
                BoardHex nearHex = null;
                if (nearCell != null) {
                    nearHex = nearCell.getHex();
                }
                HexColorLine nearColorLine = null;
                if (nearHex != null) {
                    // The neighbour's line that touches this edge is the one pointing back, hence
                    // the opposite direction.
                    nearColorLine = nearHex.getColorLine(directionType.getOppositeValue());
                }

                // A line facing an empty side cannot match, so whichever side does have a line is
                // switched off.
                if (colorLine == null) {
                    if (nearColorLine != null) {
                        nearColorLine.setGlowing(false, HexColorLine.LineColorType.NoColor);
                        nearHex.updateTotalGlowing();
                    }
                } else if (nearColorLine == null) {
                    colorLine.setGlowing(false, HexColorLine.LineColorType.NoColor);
                } else {
                    boolean isMatch;
                    // Transparent acts as a wildcard: Transparent against Red matches and both
                    // lines glow Red; Red against Blue does not match, and both are set off with
                    // Red.
                    if (colorLine.getColor() == nearColorLine.getColor()
                            || colorLine.getColor() == HexColorLine.LineColorType.Transparent
                            || nearColorLine.getColor() == HexColorLine.LineColorType.Transparent) {
                        isMatch = true;
                    } else {
                        isMatch = false;
                    }
                    // If both sides are Transparent, the colour passed on stays Transparent.
                    HexColorLine.LineColorType color = (colorLine.getColor() == HexColorLine.LineColorType.Transparent) ? nearColorLine.getColor() : colorLine.getColor();
                    colorLine.setGlowing(isMatch, color);
                    nearColorLine.setGlowing(isMatch, color);
                    nearHex.updateTotalGlowing();
                }
            }

            if (hex != null) {
                hex.updateTotalGlowing();
            }
        }
    }

    /**
     * Returns true when every cell with a hex reports total glowing; a board with no hexes also
     * gives true.
     */
    public boolean isAllHexesGlowing() {
        for (BoardCell cell : boardCells) {
            if ((cell != null) && (cell.getHex() != null) && (!cell.getHex().isTotalGlowing())) return false;
        }

        return true;
    }

    /**
     * Precondition: the cell holds a hex. Returns false only when no target cell can be found for
     * a movable hex; then no sound plays and the callback is not invoked.
     */
    public boolean useHint(final BoardCell cell, final IModifierFinishedCallback callback, IEntity boardLayer) {
        boolean result = true;

        // create new callback
        IModifierFinishedCallback newCallback = new IModifierFinishedCallback() {
            @Override
            public void onModifierFinished() {
                // Runs after the hint animation: glow is recomputed and the hex is locked with
                // setFixed before the caller's callback runs.
                updateHexGlowing(cell);
                cell.getHex().setFixed();
                if (callback != null) {
                    callback.onModifierFinished();
                }
            }
        };

        // rotate hex in place if it can't be moved
        if (cell.getHex().getRotationType() == BoardHex.RotationType.RotateNoMove) {
            // A RotateNoMove hex can only turn, so the hint rotates it to Top in place with
            // animation.
            HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.HintUse);
            cell.getHex().rotateTo(LineDirectionType.Top, true, newCallback);
        }
        // hex can be moved
        else {
            // Find solution info for current cell
            CellInfo solutionCellInfo = boardSolutionCellsInfo.get(boardCells.indexOf(cell));

            // if hex info is already matching solution - just show it
            if ((solutionCellInfo != null) && (solutionCellInfo.getHexInfo() != null) && (cell.getHex().isMatchInfo(solutionCellInfo.getHexInfo()))) {
                // The hex already sits in its solution cell: a NoRotate hex needs no animation and
                // finishes at once, and any other hex is rotated to Top.
                HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.HintUse);
                if (cell.getHex().getRotationType() == BoardHex.RotationType.NoRotate) {
                    newCallback.onModifierFinished();
                }
                else {
                    cell.getHex().rotateTo(LineDirectionType.Top, true, newCallback);
                }
            }
            // hex is not in its solution position
            else {
                // we need to find a cell having the same info as in 'cell' parameter, which is not solution position
                BoardCell toCell = null;
                // Searches for a solution slot whose hex info matches this hex but whose cell does
                // not currently match; the first such slot becomes the destination, and its
                // present occupant is swapped into this cell.
                for (CellInfo info : boardSolutionCellsInfo) {
                    if (info != null) {
                        if (cell.getHex().isMatchInfo(info.getHexInfo())) {
                            // indexOf gives the slot's position in the solution list, which is
                            // also the cell number.
                            BoardCell candidateCell = boardCells.get(boardSolutionCellsInfo.indexOf(info));
                            if (!candidateCell.isMatchInfo(info.getHexInfo())) {
                                toCell = candidateCell;
                                break;
                            }
                        }
                    }
                }

                // situation and solution are not equivalent
                if (toCell == null) {
                    // No unmatched slot wants this hex, so nothing is animated.
                    result = false;
                }
                // switch hexes in cells
                else {
                    HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.HintUse);
                    // toCell is passed first so that, after the swap, callModifierFinishedCallback
                    // rotates and fixes the hinted hex in its new cell; the caller's callback is
                    // passed, not newCallback.
                    switchHexes(toCell, cell, callback, boardLayer);
                }
            }
        }

        return result;
    }

    /**
     * Performs boardCells.size() random swaps between pairs of visible cells whose hexes, if any,
     * are neither fixed nor RotateNoMove. It then gives free rotatable hexes a random direction
     * and recomputes glow everywhere, all without animation.
     */
    public void mixHexes() {
        Random rand = new Random();

        BoardCell cell1;
        BoardCell cell2;
        BoardHex hex1;
        BoardHex hex2;

        // shuffle cells
        for (int i = 0; i < boardCells.size(); i++) {
            // Redraws both picks until they qualify; empty cells are allowed, and a pair may be
            // the same cell, which makes that swap a no-op.
            do {
                cell1 = boardCells.get(rand.nextInt(boardCells.size()));
                cell2 = boardCells.get(rand.nextInt(boardCells.size()));
            } while ((cell1 == null)
                    || (cell2 == null)
                    || (!cell1.isVisible())
                    || (!cell2.isVisible())
                    || ((cell1.getHex() != null) && (cell1.getHex().isFixed()))
                    || ((cell1.getHex() != null) && (cell1.getHex().getRotationType() == BoardHex.RotationType.RotateNoMove))
                    || ((cell2.getHex() != null) && (cell2.getHex().isFixed()))
                    || ((cell2.getHex() != null) && (cell2.getHex().getRotationType() == BoardHex.RotationType.RotateNoMove)));

            // switch hexes
            hex1 = cell1.getHex();
            hex2 = cell2.getHex();
            cell1.setHex(hex2);
            cell2.setHex(hex1);
        }

        // rotate cells
        for (BoardCell cell : boardCells) {
            // RotateNoMove hexes are skipped by the swaps but still rotated here; fixed and
            // NoRotate hexes keep their direction.
            if ((cell.getHex() != null)
                    && (!cell.getHex().isFixed())
                    && (cell.getHex().getRotationType() != BoardHex.RotationType.NoRotate)) {
                cell.getHex().rotateTo(LineDirectionType.realValues()[rand.nextInt(LineDirectionType.realValues().length)], false, null);
            }

            // update lines color for all cells
            updateHexGlowing(cell);
        }
    }

    /**
     * Attaches each cell before its hex, then the shared shadow sprite.
     */
    @Override
    public void addToLayer(IEntity layer) {
        for (BoardCell boardCell : boardCells) {
            if (boardCell != null) {
                boardCell.addToLayer(layer);
                if (boardCell.getHex() != null) {
                    boardCell.getHex().addToLayer(layer);
                }
            }
        }

        layer.attachChild(shadowSprite);
    }

    /**
     * Mirror of addToLayer, detaching cells, hexes and the shadow.
     */
    @Override
    public void removeFromLayer(IEntity layer) {
        for (BoardCell boardCell : boardCells) {
            if (boardCell != null) {
                boardCell.removeFromLayer(layer);
                if (boardCell.getHex() != null) {
                    boardCell.getHex().removeFromLayer(layer);
                }
            }
        }

        layer.detachChild(shadowSprite);
    }

    /**
     * Cells are toggled through setShown; setVisible on a cell is the flag createNewCell sets for
     * cells absent from the level, which getCellsInfo and mixHexes test. The shadow sprite is not
     * touched here.
     */
    @Override
    public void setVisible(boolean visible) {
        for (BoardCell boardCell : boardCells) {
            if (boardCell != null) {
                boardCell.setShown(visible);
                if (boardCell.getHex() != null) {
                    boardCell.getHex().setVisible(visible);
                }
            }
        }
    }

    public float getCellScale() {
        return cellScale;
    }

    public Object getHighlightedCell() {
        return highlightedCell;
    }

    /**
     * The shadow is hidden by scale 0 between uses, so scaling it to cellScale both sizes it and
     * shows it over the cell's centre.
     */
    public void highlightCell(BoardCell cell) {
        shadowSprite.setPosition(cell.getCenter().x, cell.getCenter().y);
        shadowSprite.setScale(getCellScale());

        highlightedCell = cell;
    }

    /**
     * Hides the shadow by scaling it to zero; with nothing highlighted, only the field is reset.
     */
    public void clearHighlighting() {
        if (highlightedCell != null) {
            shadowSprite.setScale(0.0f);
        }

        highlightedCell = null;
    }

    // ACCESSORS
    private int getBoardWidthCells() {
        // Board width in half-cell widths: columns overlap by a quarter, so 2 * side - 1 columns
        // span 1 + (2 * side - 2) * 0.75 cells; side 3 gives 4 cells, returned as 8.
        return boardSide * 3 - 1;
    }

    /**
     * Height of the middle, tallest column.
     */
    private int getBoardHeightCells() {
        return boardSide * 2 - 1;
    }

    // PRIVATE
    private void fillBoardMatrix() {
        // Heights rise by one from side up to 2 * side - 1, then fall back; side 3 gives [3, 4, 5,
        // 4, 3], which is 19 cells.
        boardMatrix = new ArrayList<>();

        int colValue = boardSide;
        int colIncStep = 1;
        for (int colNumber = 0; colNumber < boardSide * 2 - 1; colNumber++) {
            boardMatrix.add(colValue);
            if (colValue == getBoardHeightCells()) colIncStep = -1;
            colValue += colIncStep;
        }
    }

    /**
     * Worked example: side 3 with display width scale 1 gives scale 5 / 8 = 0.625, cells of 173 x
     * 150, and a board of 692 x 750, and the offset centres that box on the display.
     */
    private void initBoardScreenParams() {
        cellScale = HexGameManager.instance().getDisplayWidthScale() * ((float) BASE_BOARD_WIDTH_CELLS / (float) getBoardWidthCells());
        cellSize = new Point((int) (BASE_CELL_WIDTH * cellScale), (int) (BASE_CELL_HEIGHT * cellScale));
        boardSize = new Point((int) ((float) cellSize.x * (float) getBoardWidthCells() / 2.0f), cellSize.y * getBoardHeightCells());
        boardOffset = new Point(HexGameManager.instance().getDisplayHalfWidth() - boardSize.x / 2, HexGameManager.instance().getDisplayHalfHeight() - boardSize.y / 2);
    }

    /**
     * The centre comes from the cell number via its column and row; a null info hides the cell,
     * and a null hex info leaves it empty.
     */
    private BoardCell createNewCell(CellInfo cellInfo, int cellNumber) {
        PointF cellCenter = getCellCenter(getCellPosition(cellNumber));
        BoardCell newCell = new BoardCell(cellCenter, cellScale);
        if (cellInfo == null) newCell.setVisible(false);
        else newCell.setHex(createNewHex(cellInfo.getHexInfo(), cellCenter));

        return newCell;
    }

    /**
     * Colours are filled before the rotation is applied, with no animation and no callback.
     */
    private BoardHex createNewHex(HexInfo hexInfo, PointF hexCenter) {
        BoardHex newHex;
        if (hexInfo == null) {
            newHex = null;
        }
        else {
            newHex = new BoardHex(cellScale, hexInfo.isFixed(), hexInfo.getRotationType());
            newHex.fillColorLines(hexInfo.getLineColors());
            newHex.rotateTo(hexInfo.getCurrentRotation(), false, null);
        }

        return newHex;
    }

    /**
     * Maps each direction to a neighbouring column and row: Top is row + 1 and Bottom is row - 1.
     * Sideways, the row shifts depending on whether the target column is taller or shorter,
     * because columns of different height are offset by half a cell. For example, on side 3, cell
     * (1, 0) has a shorter column 0, so TopLeft is (0, 0) and BottomLeft (0, -1) is rejected.
     */
    private void fillNearCells(int cellNumber) {
        BoardCell cell = boardCells.get(cellNumber);
        if (cell != null) {
            Point cellPosition = getCellPosition(cellNumber);

            for (LineDirectionType directionType : LineDirectionType.realValues()) {
                Point newPosition = null;
                switch (directionType) {
                    case TopLeft:
                        if (cellPosition.x != 0) {
                            if (boardMatrix.get(cellPosition.x - 1) > boardMatrix.get(cellPosition.x))
                                newPosition = new Point(cellPosition.x - 1, cellPosition.y + 1);
                            else newPosition = new Point(cellPosition.x - 1, cellPosition.y);
                        }
                        break;
                    case Top:
                        newPosition = new Point(cellPosition.x, cellPosition.y + 1);
                        break;
                    case TopRight:
                        if (cellPosition.x != boardMatrix.size() - 1) {
                            if (boardMatrix.get(cellPosition.x) > boardMatrix.get(cellPosition.x + 1))
                                newPosition = new Point(cellPosition.x + 1, cellPosition.y);
                            else newPosition = new Point(cellPosition.x + 1, cellPosition.y + 1);
                        }
                        break;
                    case BottomLeft:
                        if (cellPosition.x != 0) {
                            if (boardMatrix.get(cellPosition.x - 1) > boardMatrix.get(cellPosition.x))
                                newPosition = new Point(cellPosition.x - 1, cellPosition.y);
                            else newPosition = new Point(cellPosition.x - 1, cellPosition.y - 1);
                        }
                        break;
                    case Bottom:
                        newPosition = new Point(cellPosition.x, cellPosition.y - 1);
                        break;
                    case BottomRight:
                        if (cellPosition.x != boardMatrix.size() - 1) {
                            if (boardMatrix.get(cellPosition.x) > boardMatrix.get(cellPosition.x + 1))
                                newPosition = new Point(cellPosition.x + 1, cellPosition.y - 1);
                            else newPosition = new Point(cellPosition.x + 1, cellPosition.y);
                        }
                        break;
                }

                // Positions outside the board are dropped, leaving that direction without a
                // neighbour; hidden cells still become neighbours.
                if ((newPosition != null) && (isPositionValid(newPosition))) {
                    BoardCell nearCell = boardCells.get(getCellNumber(newPosition));
                    if (nearCell != null) cell.setNearCell(directionType, nearCell);
                }
            }

            // updating glowing for the cell
            updateHexGlowing(cell);
            // Glow is refreshed here because this cell's neighbours have just been linked.
            if (cell.getHex() != null) {
                cell.getHex().updateTotalGlowing();
            }
        }
    }

    /**
     * Valid when the column exists and the row is below that column's height.
     */
    private boolean isPositionValid(Point position) {
        return ((position.x >= 0) && (position.y >= 0) && (position.x < boardMatrix.size()) && (position.y < boardMatrix.get(position.x)));
    }

    /**
     * Adds the heights of all columns left of the position to its row: (2, 1) on side 3 is 3 + 4 +
     * 1 = 8.
     */
    private int getCellNumber(Point cellPosition) {
        int result = cellPosition.y;
        for (int i = 0; i < cellPosition.x; i++) {
            result = result + boardMatrix.get(i);
        }

        return result;
    }

    /**
     * Subtracts column heights until the remainder fits: number 8 on side 3 leaves 5 after column
     * 0 and 1 after column 1, giving (2, 1). A number past the last cell falls back to (0, 0).
     */
    private Point getCellPosition(int cellNumber) {
        int number = cellNumber;
        for (int colNumber = 0; colNumber < boardMatrix.size(); colNumber++) {
            if (number < boardMatrix.get(colNumber))
                return new Point(colNumber, number);

            number = number - boardMatrix.get(colNumber);
        }

        return new Point(0, 0);
    }

    /**
     * Columns step by three quarters of a cell width and rows by a full cell height; on side 3,
     * column 0 (height 3) gets an extra cellSize.y for its two missing cells, computed with
     * integer division.
     */
    private PointF getCellCenter(Point cellPosition) {
        float posX = boardOffset.x + (float) cellSize.x * 0.5f + cellPosition.x * cellSize.x * 0.75f;
        float posY = boardOffset.y + (float) cellSize.y * 0.5f + cellPosition.y * cellSize.y;
        // shorter columns are shifted down by half a cell per missing cell
        posY += (boardSide * 2 - 1 - boardMatrix.get(cellPosition.x)) * cellSize.y / 2;

        return new PointF(posX, posY);
    }

    /**
     * Animates two hexes crossing over HEX_FLY_TIME seconds, but swaps them between the cells
     * immediately, before the flights end; each listener therefore reads the hex that has just
     * landed from its destination cell.
     */
    private void switchHexes(BoardCell first, BoardCell second, IModifierFinishedCallback callback, IEntity boardLayer) {
        BoardHex tempHex = null;

        // create fly modifiers
        MoveModifier firstFlyModifier = new MoveModifier(HEX_FLY_TIME, first.getCenter().x, first.getCenter().y, second.getCenter().x, second.getCenter().y);
        // Runs when first's old hex reaches second: the hex is snapped to the exact centre, the
        // edges there are rechecked, the layer is resorted after endFly, and its updates are
        // switched off again.
        firstFlyModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (second.getHex() != null) {
                    second.getHex().endFly();
                    second.getHex().setPosition(second.getCenter());
                    updateHexGlowing(second);
                    boardLayer.sortChildren();
                    second.getHex().setIgnoreUpdate(true);

                    firstModifierEnd = true;
                }

                callModifierFinishedCallback(first, callback);
            }
        });

        // Reverse flight, ending in first, handled the same way.
        MoveModifier secondFlyModifier = new MoveModifier(HEX_FLY_TIME, second.getCenter().x, second.getCenter().y, first.getCenter().x, first.getCenter().y);
        secondFlyModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (first.getHex() != null) {
                    first.getHex().endFly();
                    first.getHex().setPosition(first.getCenter());
                    updateHexGlowing(first);
                    boardLayer.sortChildren();
                    first.getHex().setIgnoreUpdate(true);

                    secondModifierEnd = true;
                }

                callModifierFinishedCallback(first, callback);
            }
        });

        // init modifier finished flags
        firstModifierEnd = true;
        // A cell with no hex flies nothing, so its flag stays true and the callback waits only for
        // the flight that does run.
        secondModifierEnd = true;

        // register modifiers and start fly
        if (first.getHex() != null) {
            // Updates must be enabled for the registered MoveModifier to advance; the layer is
            // sorted after startFly so any z change it makes takes effect.
            first.getHex().setIgnoreUpdate(false);
            firstModifierEnd = false;
            first.getHex().startFly(25);
            boardLayer.sortChildren();
            first.getHex().registerEntityModifier(firstFlyModifier);
        }
        if (second.getHex() != null) {
            second.getHex().setIgnoreUpdate(false);
            secondModifierEnd = false;
            second.getHex().startFly(20);
            boardLayer.sortChildren();
            second.getHex().registerEntityModifier(secondFlyModifier);
        }

        // switch hexes
        tempHex = first.getHex();
        // The swap happens now, before either flight finishes, and both listeners rely on it.
        first.setHex(second.getHex());
        second.setHex(tempHex);
    }

    /**
     * Acts only once both landing flags are set and a callback was given: the hex in cell is then
     * fixed, directly for NoRotate or after an animated turn to Top. If the hex is already
     * rotating, nothing is started and the callback is not run from here.
     */
    private void callModifierFinishedCallback(final BoardCell cell, final IModifierFinishedCallback callback) {
        if ((callback != null) && firstModifierEnd && secondModifierEnd) {

            // create new callback
            IModifierFinishedCallback newCallback = new IModifierFinishedCallback() {
                @Override
                public void onModifierFinished() {
                    updateHexGlowing(cell);
                    cell.getHex().setFixed();
                    if (callback != null) {
                        callback.onModifierFinished();
                    }
                }
            };

            if (cell.getHex().getRotationType() == BoardHex.RotationType.NoRotate) {
                newCallback.onModifierFinished();
            }
            else if (!cell.getHex().isRotating()) {
                cell.getHex().rotateTo(LineDirectionType.Top, true, newCallback);
            }
        }
    }

    private void initShadowSprite() {
        // Starts at scale 0, which keeps it hidden until highlightCell scales it up.
        shadowSprite = HexGameManager.instance().getTextureStorage().getGameCellShadowSprite();
        shadowSprite.setScale(0.0f);
        // place shadow object between hex images and under hex editing buttons
        shadowSprite.setZIndex(BoardHex.HEX_SHADOW_DELTA_Z + 10);
        // The sprite is only moved and scaled directly by highlightCell, so per-frame updates are
        // switched off.
        shadowSprite.setIgnoreUpdate(true);

        // set highlight data ready for use
        highlightedCell = null;
    }
}
