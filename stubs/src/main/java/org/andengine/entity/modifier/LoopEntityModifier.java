// Stand-in for AndEngine's LoopEntityModifier: repeats a modifier a number of times, or forever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier {
    public static final int LOOP_CONTINUOUS = -1;

    private final IEntityModifier mModifier;
    private final int mLoopCount;
    private int mLoopsDone;

    public LoopEntityModifier(IEntityModifier pModifier) {
        this(pModifier, LOOP_CONTINUOUS);
    }

    public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount) {
        mModifier = pModifier;
        mLoopCount = pLoopCount;
    }

    /** -1 when looping forever. */
    @Override
    public float getDuration() {
        // Gives -1 for a loop that never ends, where AndEngine's LoopModifier reports
        // Float.POSITIVE_INFINITY; so a SequenceEntityModifier in this stub adds that -1 into its
        // sum, and a ParallelEntityModifier's max ignores it.
        return mLoopCount == LOOP_CONTINUOUS ? -1 : mModifier.getDuration() * mLoopCount;
    }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            onModifierStarted(pItem);
            if (mLoopCount == 0) {
                onModifierFinished(pItem);
                return 0;
            }
        }
        float used = 0;
        do {
            final float step = mModifier.onUpdate(pSecondsElapsed - used, pItem);
            used += step;
            if (!mModifier.isFinished()) {
                break;
            }
            if (++mLoopsDone == mLoopCount) {
                mSecondsElapsed += used;
                onModifierFinished(pItem);
                return used;
            }
            mModifier.reset();
            if (step <= 0) {
                break; // a zero-length round: go on next update instead of spinning
            }
        } while (used < pSecondsElapsed);
        mSecondsElapsed += used;
        return used;
    }

    @Override
    public void reset() {
        super.reset();
        mLoopsDone = 0;
        mModifier.reset();
    }

    @Override
    public LoopEntityModifier deepCopy() {
        return copyFlags(new LoopEntityModifier(mModifier.deepCopy(), mLoopCount));
    }
}
