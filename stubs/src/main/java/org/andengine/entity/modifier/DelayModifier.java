// Stand-in for AndEngine's DelayModifier: changes nothing, just takes its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {
    public DelayModifier(float pDuration) {
        super(pDuration);
    }

    @Override
    protected void onSetInitialValue(IEntity pItem) {
    }

    @Override
    protected void onSetValue(IEntity pItem, float p) {
    }

    @Override
    public DelayModifier deepCopy() {
        return copyFlags(new DelayModifier(mDuration));
    }
}
