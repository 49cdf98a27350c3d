// Stand-in for the part AndEngine's Sequence and Parallel entity modifiers share: a list of modifiers run together.
package org.andengine.entity.modifier;

abstract class CompositeEntityModifier extends EntityModifier {
    protected final IEntityModifier[] mModifiers;

    protected CompositeEntityModifier(IEntityModifier... pModifiers) {
        if (pModifiers.length == 0) {
            throw new IllegalArgumentException("pModifiers must not be empty!");
        }
        // Null entries pass unchecked in this stub, unlike AndEngine, whose sequence and parallel
        // modifiers throw IllegalArgumentException on any null modifier.
        mModifiers = pModifiers;
    }

    @Override
    public void reset() {
        super.reset();
        for (IEntityModifier modifier : mModifiers) {
            modifier.reset();
        }
    }

    protected IEntityModifier[] copyModifiers() {
        final IEntityModifier[] copies = new IEntityModifier[mModifiers.length];
        for (int i = 0; i < copies.length; i++) {
            copies[i] = mModifiers[i].deepCopy();
        }
        return copies;
    }
}
