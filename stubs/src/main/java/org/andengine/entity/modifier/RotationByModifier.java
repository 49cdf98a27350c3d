// Stand-in for AndEngine's RotationByModifier: turns by an angle relative to the rotation at its start.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationByModifier extends DurationEntityModifier {
    private final float mAngle;
    private float mStartRotation;

    public RotationByModifier(float pDuration, float pRotation) {
        super(pDuration);
        mAngle = pRotation;
    }

    @Override
    protected void onSetInitialValue(IEntity pItem) {
        mStartRotation = pItem.getRotation();
    }

    @Override
    protected void onSetValue(IEntity pItem, float p) {
        pItem.setRotation(mStartRotation + mAngle * p);
    }

    @Override
    public RotationByModifier deepCopy() {
        return copyFlags(new RotationByModifier(mDuration, mAngle));
    }
}
