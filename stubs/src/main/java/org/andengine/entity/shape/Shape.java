// Stand-in for AndEngine's Shape: an entity with a size and a blend function (kept, unused).
package org.andengine.entity.shape;

import android.opengl.GLES20;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Shape extends Entity {
    protected int mBlendFunctionSource = GLES20.GL_SRC_ALPHA;
    protected int mBlendFunctionDestination = GLES20.GL_ONE_MINUS_SRC_ALPHA;
    private final VertexBufferObjectManager mVertexBufferObjectManager;

    public Shape(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight);
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }

    public void setBlendFunction(int pBlendFunctionSource, int pBlendFunctionDestination) {
        mBlendFunctionSource = pBlendFunctionSource;
        mBlendFunctionDestination = pBlendFunctionDestination;
    }

    public int getBlendFunctionSource() { return mBlendFunctionSource; }

    public int getBlendFunctionDestination() { return mBlendFunctionDestination; }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }
}
