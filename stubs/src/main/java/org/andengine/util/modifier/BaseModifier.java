// Stand-in for AndEngine's BaseModifier: the listeners and started/finished state shared by all modifiers.
package org.andengine.util.modifier;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseModifier<T> implements IModifier<T> {
    private final CopyOnWriteArrayList<IModifierListener<T>> mModifierListeners = new CopyOnWriteArrayList<>();
    protected boolean mStarted, mFinished;
    protected float mSecondsElapsed;
    private boolean mAutoUnregisterWhenFinished = true;

    @Override public boolean isFinished() { return mFinished; }

    @Override public float getSecondsElapsed() { return mSecondsElapsed; }

    @Override public boolean isAutoUnregisterWhenFinished() { return mAutoUnregisterWhenFinished; }

    @Override public void setAutoUnregisterWhenFinished(boolean pAuto) { mAutoUnregisterWhenFinished = pAuto; }

    @Override public void addModifierListener(IModifierListener<T> pListener) { mModifierListeners.add(pListener); }

    @Override public boolean removeModifierListener(IModifierListener<T> pListener) { return mModifierListeners.remove(pListener); }

    @Override
    public void reset() {
        mStarted = false;
        mFinished = false;
        mSecondsElapsed = 0;
    }

    /**
     * Listeners run here in the order they were added, while AndEngine's BaseModifier calls them
     * from the last one added to the first.
     */
    protected void onModifierStarted(T pItem) {
        mStarted = true;
        for (IModifierListener<T> listener : mModifierListeners) {
            listener.onModifierStarted(this, pItem);
        }
    }

    protected void onModifierFinished(T pItem) {
        mFinished = true;
        for (IModifierListener<T> listener : mModifierListeners) {
            listener.onModifierFinished(this, pItem);
        }
    }
}
