// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another, passing on leftover time.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends CompositeEntityModifier {
    private final float mDuration;
    private int mCurrentIndex;

    public SequenceEntityModifier(IEntityModifier... pModifiers) {
        super(pModifiers);
        float duration = 0;
        for (IEntityModifier modifier : pModifiers) {
            duration += modifier.getDuration();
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
        while (true) {
            final IEntityModifier current = mModifiers[mCurrentIndex];
            used += current.onUpdate(pSecondsElapsed - used, pItem);
            if (!current.isFinished()) {
                break;
            }
            if (++mCurrentIndex == mModifiers.length) {
                mSecondsElapsed += used;
                onModifierFinished(pItem);
                return used;
            }
        }
        mSecondsElapsed += used;
        return used;
    }

    @Override
    public void reset() {
        super.reset();
        mCurrentIndex = 0;
    }

    @Override
    public SequenceEntityModifier deepCopy() {
        return copyFlags(new SequenceEntityModifier(copyModifiers()));
    }
}
