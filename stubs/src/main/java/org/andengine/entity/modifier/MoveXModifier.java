// Stand-in for AndEngine's MoveXModifier: moves the entity's centre along x.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveXModifier extends DurationEntityModifier {
    private final float mFrom, mTo;

    public MoveXModifier(float pDuration, float pFromX, float pToX) {
        super(pDuration);
        mFrom = pFromX;
        mTo = pToX;
    }

    @Override
    protected void onSetValue(IEntity pItem, float p) {
        pItem.setX(mFrom + (mTo - mFrom) * p);
    }

    @Override
    public MoveXModifier deepCopy() {
        return copyFlags(new MoveXModifier(mDuration, mFrom, mTo));
    }
}
