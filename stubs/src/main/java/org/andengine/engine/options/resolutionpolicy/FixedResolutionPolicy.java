// Stand-in for AndEngine's FixedResolutionPolicy: the render view always measures to a fixed size.
package org.andengine.engine.options.resolutionpolicy;

import org.andengine.opengl.view.RenderSurfaceView;

public class FixedResolutionPolicy implements IResolutionPolicy {
    private final int mWidth, mHeight;

    public FixedResolutionPolicy(int pWidth, int pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public void onMeasure(RenderSurfaceView pRenderSurfaceView, int pWidthMeasureSpec, int pHeightMeasureSpec) {
        pRenderSurfaceView.setMeasuredDimensionProxy(mWidth, mHeight);
    }
}
