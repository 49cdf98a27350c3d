// Stand-in for AndEngine's AlphaModifier: fades alpha from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends DurationEntityModifier {
    private final float mFrom, mTo;

    public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
        super(pDuration);
        mFrom = pFromAlpha;
        mTo = pToAlpha;
    }

    @Override
    protected void onSetValue(IEntity pItem, float p) {
        pItem.setAlpha(mFrom + (mTo - mFrom) * p);
    }

    @Override
    public AlphaModifier deepCopy() {
        return copyFlags(new AlphaModifier(mDuration, mFrom, mTo));
    }
}
