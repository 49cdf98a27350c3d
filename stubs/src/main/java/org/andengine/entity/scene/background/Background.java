// Stand-in for AndEngine's Background: a plain colour, kept as state.
package org.andengine.entity.scene.background;

public class Background implements IBackground {
    private float mRed, mGreen, mBlue;

    public Background(float pRed, float pGreen, float pBlue) {
        setColor(pRed, pGreen, pBlue);
    }

    @Override
    public void setColor(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    public float getRed() { return mRed; }

    public float getGreen() { return mGreen; }

    public float getBlue() { return mBlue; }

    @Override public void onUpdate(float pSecondsElapsed) { }

    @Override public void reset() { }
}
