/*
 * Visual object that can also be dragged and repositioned.
 */
package com.dalnebex.hex.screens;

import android.graphics.PointF;

public interface IMovableVisualObject extends IVisualObject {

    void startDragging();
    void endDragging();
    void setPosition(PointF position);
}
