// Stand-in for AndEngine's MoveYModifier: moves the entity's centre along y.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveYModifier extends DurationEntityModifier {
    private final float mFrom, mTo;

    public MoveYModifier(float pDuration, float pFromY, float pToY) {
        super(pDuration);
        mFrom = pFromY;
        mTo = pToY;
    }

    @Override
    protected void onSetValue(IEntity pItem, float p) {
        pItem.setY(mFrom + (mTo - mFrom) * p);
    }

    @Override
    public MoveYModifier deepCopy() {
        return copyFlags(new MoveYModifier(mDuration, mFrom, mTo));
    }
}
