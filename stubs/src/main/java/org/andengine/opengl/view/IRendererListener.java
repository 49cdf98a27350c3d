// Stand-in for AndEngine's IRendererListener: told when the render surface exists and when it changes size.
package org.andengine.opengl.view;

public interface IRendererListener {
    void onSurfaceCreated();

    void onSurfaceChanged(int pWidth, int pHeight);
}
