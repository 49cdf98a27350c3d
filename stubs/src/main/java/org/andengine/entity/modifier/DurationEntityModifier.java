// Stand-in for AndEngine's duration/span modifiers: sets a value from the fraction of its duration elapsed.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class DurationEntityModifier extends EntityModifier {
    protected final float mDuration;

    protected DurationEntityModifier(float pDuration) {
        mDuration = pDuration;
    }

    @Override public float getDuration() { return mDuration; }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            onSetInitialValue(pItem);
            onModifierStarted(pItem);
        }
        final float used = Math.max(0, Math.min(pSecondsElapsed, mDuration - mSecondsElapsed));
        mSecondsElapsed += used;
        final boolean done = mSecondsElapsed >= mDuration;
        onSetValue(pItem, done || mDuration <= 0 ? 1 : mSecondsElapsed / mDuration);
        if (done) {
            onModifierFinished(pItem);
        }
        return used;
    }

    /** Called once, on the first update. */
    protected void onSetInitialValue(IEntity pItem) {
        onSetValue(pItem, 0);
    }

    protected abstract void onSetValue(IEntity pItem, float pPercentageDone);
}
