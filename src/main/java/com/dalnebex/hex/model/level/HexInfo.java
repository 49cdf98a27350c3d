/*
 * Stores one hex's serialized state: the color on each direction, whether it is fixed, its
 * rotation type and its current rotation. Gson builds the object through this no-argument
 * constructor, so the defaults (unfixed, NoRotate, Top and an empty map) remain for any key
 * missing from the JSON.
 */
package com.dalnebex.hex.model.level;

import com.google.gson.annotations.Expose;
import com.dalnebex.hex.model.game.board.BoardHex.RotationType;
import com.dalnebex.hex.model.game.board.HexColorLine.LineColorType;
import com.dalnebex.hex.model.game.board.LineDirectionType;

import java.util.HashMap;
import java.util.Map;

public class HexInfo
{
    /**
     * A direction with no key has no line. getLineColors returns this live map, so callers such as
     * LevelSerializer fill it in place.
     */
    @Expose
    private Map<LineDirectionType, LineColorType> lineColors;

    @Expose
    private boolean fixed;

    @Expose
    private RotationType rotationType;

    @Expose
    private LineDirectionType currentRotation;

    public HexInfo()
    {
        fixed = false;
        rotationType = RotationType.NoRotate;
        currentRotation = LineDirectionType.Top;
        lineColors = new HashMap<LineDirectionType, LineColorType>();
    }

    public Map<LineDirectionType, LineColorType> getLineColors() {
        return lineColors;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public RotationType getRotationType() {
        return rotationType;
    }

    public void setRotationType(RotationType rotationType) {
        this.rotationType = rotationType;
    }

    public LineDirectionType getCurrentRotation() {
        return currentRotation;
    }

    public void setCurrentRotation(LineDirectionType currentRotation) {
        this.currentRotation = currentRotation;
    }
}
