// Stand-in for AndEngine's ScaleModifier: scales (both axes) from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends DurationEntityModifier {
    private final float mFrom, mTo;

    public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
        super(pDuration);
        mFrom = pFromScale;
        mTo = pToScale;
    }

    @Override
    protected void onSetValue(IEntity pItem, float p) {
        pItem.setScale(mFrom + (mTo - mFrom) * p);
    }

    @Override
    public ScaleModifier deepCopy() {
        return copyFlags(new ScaleModifier(mDuration, mFrom, mTo));
    }
}
