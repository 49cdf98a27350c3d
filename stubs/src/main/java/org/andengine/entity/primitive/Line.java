// Stand-in for AndEngine's Line: kept as its midpoint (position) and its end-to-end offset.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
    private final float mDX, mDY;

    public Line(float pX1, float pY1, float pX2, float pY2, VertexBufferObjectManager pVertexBufferObjectManager) {
        super((pX1 + pX2) / 2, (pY1 + pY2) / 2, Math.abs(pX2 - pX1), Math.abs(pY2 - pY1), pVertexBufferObjectManager);
        mDX = pX2 - pX1;
        mDY = pY2 - pY1;
    }

    public float getX1() { return mX - mDX / 2; }

    public float getY1() { return mY - mDY / 2; }

    public float getX2() { return mX + mDX / 2; }

    public float getY2() { return mY + mDY / 2; }
}
