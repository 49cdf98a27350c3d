// Stand-in for AndEngine's TouchEvent: a touch in scene coordinates, with MotionEvent's action values.
package org.andengine.input.touch;

public class TouchEvent {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_CANCEL = 3;
    public static final int ACTION_OUTSIDE = 4;

    private final float mX, mY;
    private final int mAction, mPointerID;

    private TouchEvent(float pX, float pY, int pAction, int pPointerID) {
        mX = pX;
        mY = pY;
        mAction = pAction;
        mPointerID = pPointerID;
    }

    public static TouchEvent obtain(float pX, float pY, int pAction) {
        return obtain(pX, pY, pAction, 0);
    }

    /**
     * Each call allocates a new event; AndEngine's TouchEvent.obtain takes one from a pool, and it
     * is given back with recycle.
     */
    public static TouchEvent obtain(float pX, float pY, int pAction, int pPointerID) {
        return new TouchEvent(pX, pY, pAction, pPointerID);
    }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public int getAction() { return mAction; }

    public int getPointerID() { return mPointerID; }

    public boolean isActionDown() { return mAction == ACTION_DOWN; }

    public boolean isActionUp() { return mAction == ACTION_UP; }

    public boolean isActionMove() { return mAction == ACTION_MOVE; }

    public boolean isActionCancel() { return mAction == ACTION_CANCEL; }

    public boolean isActionOutside() { return mAction == ACTION_OUTSIDE; }

    @Override
    public String toString() {
        return "TouchEvent[action=" + mAction + ", x=" + mX + ", y=" + mY + "]";
    }
}
