// Stand-in for AndEngine's Entity: scene-tree node with transform, colour, modifiers and update handlers; draws nothing.
package org.andengine.entity;

import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;

/**
 * AnchorCenter geometry: (x, y) is where the entity's centre sits in its parent's local space, whose
 * origin is the parent's bottom-left corner; y grows upward; rotation is clockwise in degrees;
 * scale and rotation act around the centre.
 */
public class Entity implements IEntity {
    private static final Comparator<IEntity> Z_ORDER = (a, b) -> Integer.compare(a.getZIndex(), b.getZIndex());

    protected IEntity mParent;
    // Copy-on-write lists: updates iterate a snapshot, so listeners and other threads may change them.
    private final CopyOnWriteArrayList<IEntity> mChildren = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IEntityModifier> mEntityModifiers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<>();

    protected float mX, mY, mWidth, mHeight;
    protected float mScaleX = 1, mScaleY = 1, mRotation;
    protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
    protected boolean mVisible = true, mIgnoreUpdate;
    protected int mZIndex;
    protected Object mUserData;

    public Entity() {
        this(0, 0, 0, 0);
    }

    public Entity(float pX, float pY) {
        this(pX, pY, 0, 0);
    }

    public Entity(float pX, float pY, float pWidth, float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    // ---- tree

    @Override public IEntity getParent() { return mParent; }

    @Override public void setParent(IEntity pEntity) { mParent = pEntity; }

    @Override public boolean hasParent() { return mParent != null; }

    /**
     * Adds the child and sets its parent only; AndEngine's Entity also calls onAttached on the new
     * child.
     */
    @Override
    public void attachChild(IEntity pEntity) {
        if (pEntity.hasParent()) {
            throw new IllegalStateException("pEntity '" + pEntity.getClass().getSimpleName()
                    + "' already has a parent: '" + pEntity.getParent().getClass().getSimpleName() + "'.");
        }
        mChildren.add(pEntity);
        pEntity.setParent(this);
    }

    /**
     * Clears the parent only; AndEngine's Entity also calls onDetached on the removed child.
     */
    @Override
    public boolean detachChild(IEntity pEntity) {
        if (!mChildren.remove(pEntity)) {
            return false;
        }
        pEntity.setParent(null);
        return true;
    }

    @Override
    public boolean detachSelf() {
        return mParent != null && mParent.detachChild(this);
    }

    @Override
    public void detachChildren() {
        for (IEntity child : mChildren) {
            detachChild(child);
        }
    }

    @Override public int getChildCount() { return mChildren.size(); }

    @Override public IEntity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

    @Override public int getZIndex() { return mZIndex; }

    @Override public void setZIndex(int pZIndex) { mZIndex = pZIndex; }

    /** Stable sort by z-index: children with equal z keep their attach order. */
    @Override public void sortChildren() { mChildren.sort(Z_ORDER); }

    // ---- geometry

    @Override public float getX() { return mX; }

    @Override public float getY() { return mY; }

    @Override public void setX(float pX) { mX = pX; }

    @Override public void setY(float pY) { mY = pY; }

    @Override
    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    @Override
    public void setPosition(IEntity pOtherEntity) {
        setPosition(pOtherEntity.getX(), pOtherEntity.getY());
    }

    @Override public float getWidth() { return mWidth; }

    @Override public float getHeight() { return mHeight; }

    @Override public float getScaleX() { return mScaleX; }

    @Override public float getScaleY() { return mScaleY; }

    @Override public void setScale(float pScale) { setScale(pScale, pScale); }

    @Override
    public void setScale(float pScaleX, float pScaleY) {
        mScaleX = pScaleX;
        mScaleY = pScaleY;
    }

    @Override public float getRotation() { return mRotation; }

    @Override public void setRotation(float pRotation) { mRotation = pRotation; }

    // Parent-local point -> own local point (origin at own bottom-left corner).
    private float[] parentToLocal(float pX, float pY) {
        final double r = Math.toRadians(mRotation);
        final float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
        final float dx = pX - mX, dy = pY - mY;
        final float u = dx * cos - dy * sin, v = dx * sin + dy * cos; // undo the clockwise rotation
        return new float[] { u / mScaleX + mWidth / 2, v / mScaleY + mHeight / 2 };
    }

    private float[] localToParent(float pX, float pY) {
        final double r = Math.toRadians(mRotation);
        final float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
        final float u = (pX - mWidth / 2) * mScaleX, v = (pY - mHeight / 2) * mScaleY;
        return new float[] { mX + u * cos + v * sin, mY - u * sin + v * cos };
    }

    /**
     * Returns a new array on each call, whereas AndEngine's Entity fills and returns one shared
     * temporary array that the next call overwrites.
     */
    @Override
    public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY) {
        final float[] p = mParent != null ? mParent.convertSceneCoordinatesToLocalCoordinates(pX, pY) : new float[] { pX, pY };
        return parentToLocal(p[0], p[1]);
    }

    @Override
    public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY) {
        final float[] p = localToParent(pX, pY);
        return mParent != null ? mParent.convertLocalCoordinatesToSceneCoordinates(p[0], p[1]) : p;
    }

    /** Hit test in scene coordinates against this entity's rectangle (a zero scale never hits). */
    @Override
    public boolean contains(float pX, float pY) {
        if (mWidth <= 0 || mHeight <= 0) {
            return false;
        }
        final float[] l = convertSceneCoordinatesToLocalCoordinates(pX, pY);
        return l[0] >= 0 && l[0] <= mWidth && l[1] >= 0 && l[1] <= mHeight;
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }

    // ---- colour, visibility, data

    @Override public float getRed() { return mRed; }

    @Override public float getGreen() { return mGreen; }

    @Override public float getBlue() { return mBlue; }

    @Override public float getAlpha() { return mAlpha; }

    @Override
    public void setColor(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    @Override
    public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
        setColor(pRed, pGreen, pBlue);
        mAlpha = pAlpha;
    }

    @Override public void setAlpha(float pAlpha) { mAlpha = pAlpha; }

    @Override public boolean isVisible() { return mVisible; }

    @Override public void setVisible(boolean pVisible) { mVisible = pVisible; }

    @Override public boolean isIgnoreUpdate() { return mIgnoreUpdate; }

    @Override public void setIgnoreUpdate(boolean pIgnoreUpdate) { mIgnoreUpdate = pIgnoreUpdate; }

    @Override public Object getUserData() { return mUserData; }

    @Override public void setUserData(Object pUserData) { mUserData = pUserData; }

    // ---- modifiers, handlers, update

    @Override public void registerEntityModifier(IEntityModifier pEntityModifier) { mEntityModifiers.add(pEntityModifier); }

    @Override public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) { return mEntityModifiers.remove(pEntityModifier); }

    @Override public void clearEntityModifiers() { mEntityModifiers.clear(); }

    @Override public int getEntityModifierCount() { return mEntityModifiers.size(); }

    @Override public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }

    @Override public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }

    @Override public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (!mIgnoreUpdate) {
            onManagedUpdate(pSecondsElapsed);
        }
    }

    /** Modifiers, then update handlers, then children (each child honours its own ignore-update). */
    protected void onManagedUpdate(float pSecondsElapsed) {
        for (IEntityModifier modifier : mEntityModifiers) {
            if (!mEntityModifiers.contains(modifier)) {
                continue; // unregistered by a listener during this update
            }
            modifier.onUpdate(pSecondsElapsed, this);
            if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
                mEntityModifiers.remove(modifier);
            }
        }
        for (IUpdateHandler handler : mUpdateHandlers) {
            if (mUpdateHandlers.contains(handler)) {
                handler.onUpdate(pSecondsElapsed);
            }
        }
        for (IEntity child : mChildren) {
            if (child.getParent() == this) {
                child.onUpdate(pSecondsElapsed);
            }
        }
    }

    /**
     * Resets only the modifiers and update handlers; AndEngine's Entity.reset also restores
     * visibility, ignore-update, rotation, scale and colour to their defaults and resets each
     * child.
     */
    @Override
    public void reset() {
        for (IEntityModifier modifier : mEntityModifiers) {
            modifier.reset();
        }
        for (IUpdateHandler handler : mUpdateHandlers) {
            handler.reset();
        }
    }
}
