/*
 * Defines six hex directions, listed clockwise from Top in realValues, plus two markers,
 * NoDirection and BaseSum. Offset, rotation and index arithmetic use positions in that array. The
 * markers get index -1, so those methods return the marker itself, or 0.
 */
package com.dalnebex.hex.model.game.board;

public enum LineDirectionType {
	NoDirection,
    TopLeft,
	Top,
	TopRight,
	BottomLeft,
	Bottom,
	BottomRight,
    BaseSum;

    public static final int ROTATE_ANGLE = 60;
    private static LineDirectionType[] realValues = {
            Top, TopRight, BottomRight, Bottom, BottomLeft, TopLeft
    };

    public static LineDirectionType[] realValues() {
        return realValues;
    }

    /**
     * Counts clockwise steps from this direction to ldt, in the range 0 to 5. For example, Top (0)
     * to TopLeft (5) gives 5, and TopLeft to Top gives 0 - 5 + 6 = 1.
     */
    public int getOffset(LineDirectionType ldt) {
        int fromIndex = getRealIndex();
        int toIndex = ldt.getRealIndex();

        if (fromIndex == -1 || toIndex == -1)
            return 0;

        int offset = toIndex - fromIndex;
        if (offset < 0)
            offset = offset + realValues.length;

        return offset;
    }
	
	/**
	 * Opposite directions have ordinals that sum to BaseSum's ordinal, 7: TopLeft 1 and
	 * BottomRight 6, Top 2 and Bottom 5, TopRight 3 and BottomLeft 4. The declaration order must
	 * keep this mirror.
	 */
	public LineDirectionType getOppositeValue() {
        if (getRealIndex() == -1)
            return this;

		return LineDirectionType.values()[BaseSum.ordinal() - this.ordinal()];
	}

    public LineDirectionType getNextValue() {
        return getRotatedValue(1);
    }

    /**
     * The length is subtracted only once, so the result wraps correctly when fromIndex plus offset
     * is between 0 and 11. For example, BottomLeft (4) rotated by 3 gives 7 - 6 = 1, which is
     * TopRight.
     */
    public LineDirectionType getRotatedValue(int offset) {
        int fromIndex = getRealIndex();
        if (fromIndex == -1)
            return this;

        int nextIndex = fromIndex + offset;

        if (nextIndex >= realValues.length)
            nextIndex = nextIndex - realValues.length;

        return realValues[nextIndex];
    }

    /**
     * Each clockwise step adds 60 degrees, so for real directions the result equals getRealIndex()
     * times ROTATE_ANGLE. The markers give 0.
     */
    public int getRotation() {
        switch (this) {
            case Top:
                return 0;
            case TopRight:
                return ROTATE_ANGLE;
            case BottomRight:
                return ROTATE_ANGLE * 2;
            case Bottom:
                return ROTATE_ANGLE * 3;
            case BottomLeft:
                return ROTATE_ANGLE * 4;
            case TopLeft:
                return ROTATE_ANGLE * 5;
            default:
                return 0;
        }
    }

    /**
     * Linear search of the six real directions. Returns -1 for NoDirection and BaseSum.
     */
    public int getRealIndex() {
        for (int i = 0; i < realValues.length; ++i) {
            if (realValues[i] == this)
                return i;
        }

        return -1;
    }
}
