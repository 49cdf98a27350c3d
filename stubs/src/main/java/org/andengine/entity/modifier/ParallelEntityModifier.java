// Stand-in for AndEngine's ParallelEntityModifier: runs its modifiers side by side; done when all are.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends CompositeEntityModifier {
    private final float mDuration;

    public ParallelEntityModifier(IEntityModifier... pModifiers) {
        super(pModifiers);
        float duration = 0;
        for (IEntityModifier modifier : pModifiers) {
            duration = Math.max(duration, modifier.getDuration());
        }
        mDuration = duration;
    }

    @Override public float getDuration() { return mDuration; }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            onModifierStarted(pItem);
        }
        float used = 0;
        boolean allFinished = true;
        for (IEntityModifier modifier : mModifiers) {
            if (!modifier.isFinished()) {
                used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
            }
            allFinished &= modifier.isFinished();
        }
        mSecondsElapsed += used;
        if (allFinished) {
            onModifierFinished(pItem);
        }
        return used;
    }

    @Override
    public ParallelEntityModifier deepCopy() {
        return copyFlags(new ParallelEntityModifier(copyModifiers()));
    }
}
