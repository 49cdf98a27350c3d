// Stand-in for AndEngine's EntityModifier: base of all entity modifiers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public abstract class EntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    protected <M extends EntityModifier> M copyFlags(M pCopy) {
        pCopy.setAutoUnregisterWhenFinished(isAutoUnregisterWhenFinished());
        return pCopy;
    }

    @Override
    public abstract IEntityModifier deepCopy();
}
