// Stand-in for AndEngine's RenderSurfaceView: a plain View (no GL) that passes touches to the engine and reports its "surface".
package org.andengine.opengl.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
    private Engine mEngine;
    private IRendererListener mRendererListener;
    private boolean mSurfaceCreated;

    public RenderSurfaceView(Context pContext) {
        super(pContext);
    }

    public void setRenderer(Engine pEngine, IRendererListener pRendererListener) {
        mEngine = pEngine;
        mRendererListener = pRendererListener;
        setOnTouchListener(pEngine);
    }

    /**
     * Called from the activity's onResume. The first time, the surface "comes into being": the
     * listener's onSurfaceCreated/onSurfaceChanged run in a message posted to the main looper,
     * i.e. after the activity's onResume has returned.
     */
    public void onResume() {
        if (mSurfaceCreated || mRendererListener == null) {
            return;
        }
        mSurfaceCreated = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            mRendererListener.onSurfaceCreated();
            mRendererListener.onSurfaceChanged(getWidth(), getHeight());
        });
    }

    public void onPause() {
    }

    public void setMeasuredDimensionProxy(int pMeasuredWidth, int pMeasuredHeight) {
        setMeasuredDimension(pMeasuredWidth, pMeasuredHeight);
    }

    @Override
    protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        if (mEngine != null && mEngine.getEngineOptions().getResolutionPolicy() != null) {
            mEngine.getEngineOptions().getResolutionPolicy().onMeasure(this, pWidthMeasureSpec, pHeightMeasureSpec);
        } else {
            super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
        }
    }
}
