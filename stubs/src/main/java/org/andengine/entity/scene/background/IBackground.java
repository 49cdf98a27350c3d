// Stand-in for AndEngine's IBackground: what a Scene clears to before drawing (nothing is drawn here).
package org.andengine.entity.scene.background;

import org.andengine.engine.handler.IUpdateHandler;

public interface IBackground extends IUpdateHandler {
    void setColor(float pRed, float pGreen, float pBlue);
}
