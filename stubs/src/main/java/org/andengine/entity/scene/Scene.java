// Stand-in for AndEngine's Scene: root entity with modal child scenes, touch areas, a touch listener and a background.
package org.andengine.entity.scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private Scene mChildScene;
    private boolean mChildSceneModalDraw, mChildSceneModalUpdate, mChildSceneModalTouch;

    private final CopyOnWriteArrayList<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<>();
    private IOnSceneTouchListener mOnSceneTouchListener;
    private boolean mTouchAreaBindingOnActionDownEnabled;
    private ITouchArea mBoundTouchArea;

    private IBackground mBackground = new Background(0, 0, 0);
    private boolean mBackgroundEnabled = true;

    public Scene() {
        super();
    }

    // ---- child scenes

    public Scene getChildScene() { return mChildScene; }

    public boolean hasChildScene() { return mChildScene != null; }

    public void setChildScene(Scene pChildScene) {
        setChildScene(pChildScene, false, false, false);
    }

    /** The modal flags stop this scene drawing / updating / getting touches while the child is shown. */
    public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
        mChildSceneModalDraw = pModalDraw;
        mChildSceneModalUpdate = pModalUpdate;
        mChildSceneModalTouch = pModalTouch;
        // Only the child and the three modal flags are stored here, unlike AndEngine's Scene,
        // which also makes this scene the child's parent scene.
        mChildScene = pChildScene;
    }

    public void clearChildScene() {
        mChildScene = null;
    }

    public boolean isChildSceneModalDraw() { return mChildSceneModalDraw; }

    // ---- background

    public IBackground getBackground() { return mBackground; }

    public void setBackground(IBackground pBackground) { mBackground = pBackground; }

    public boolean isBackgroundEnabled() { return mBackgroundEnabled; }

    public void setBackgroundEnabled(boolean pEnabled) { mBackgroundEnabled = pEnabled; }

    // ---- update

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        final Scene child = mChildScene;
        if (child == null || !mChildSceneModalUpdate) {
            if (mBackground != null) {
                mBackground.onUpdate(pSecondsElapsed);
            }
            super.onManagedUpdate(pSecondsElapsed);
        }
        if (child != null) {
            child.onUpdate(pSecondsElapsed);
        }
    }

    // ---- touch

    public void registerTouchArea(ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }

    public boolean unregisterTouchArea(ITouchArea pTouchArea) {
        if (mBoundTouchArea == pTouchArea) {
            mBoundTouchArea = null;
        }
        return mTouchAreas.remove(pTouchArea);
    }

    public void clearTouchAreas() {
        mTouchAreas.clear();
        mBoundTouchArea = null;
    }

    public List<ITouchArea> getTouchAreas() { return mTouchAreas; }

    public IOnSceneTouchListener getOnSceneTouchListener() { return mOnSceneTouchListener; }

    public void setOnSceneTouchListener(IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }

    /** When on, the area that took an ACTION_DOWN gets the following moves and the up, wherever they land. */
    public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
        mTouchAreaBindingOnActionDownEnabled = pEnabled;
        if (!pEnabled) {
            mBoundTouchArea = null;
        }
    }

    public boolean isTouchAreaBindingOnActionDownEnabled() { return mTouchAreaBindingOnActionDownEnabled; }

    /**
     * Dispatch order: the child scene (a modal one swallows what it does not take), then the bound
     * area, then the touch areas under the point, last registered first, then the scene listener.
     */
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        final Scene child = mChildScene;
        if (child != null) {
            if (child.onSceneTouchEvent(pSceneTouchEvent)) {
                return true;
            }
            if (mChildSceneModalTouch) {
                return false;
            }
        }
        final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        ITouchArea bound = null;
        if (pSceneTouchEvent.isActionDown()) {
            mBoundTouchArea = null;
        } else if (mTouchAreaBindingOnActionDownEnabled && mBoundTouchArea != null) {
            bound = mBoundTouchArea;
            if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
                mBoundTouchArea = null;
            }
            if (dispatchToArea(bound, pSceneTouchEvent)) {
                return true;
            }
        }
        final Object[] areas = mTouchAreas.toArray();
        for (int i = areas.length - 1; i >= 0; i--) {
            final ITouchArea area = (ITouchArea) areas[i];
            if (area != bound && area.contains(x, y) && dispatchToArea(area, pSceneTouchEvent)) {
                if (mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) {
                    mBoundTouchArea = area;
                }
                return true;
            }
        }
        final IOnSceneTouchListener listener = mOnSceneTouchListener;
        return listener != null && listener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    private static boolean dispatchToArea(ITouchArea pArea, TouchEvent pSceneTouchEvent) {
        final float[] local = pArea.convertSceneCoordinatesToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        return pArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
    }
}
