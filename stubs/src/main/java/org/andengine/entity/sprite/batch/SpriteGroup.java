// Stand-in for AndEngine's SpriteGroup: a batch layer whose children must be sprites on its one texture.
package org.andengine.entity.sprite.batch;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Unlike AndEngine's SpriteGroup, which extends SpriteBatch, this one extends Shape and gets its
 * children's checks only from the overrides below.
 */
public class SpriteGroup extends Shape {
    private final ITexture mTexture;
    private final int mCapacity;

    public SpriteGroup(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(0, 0, 0, 0, pVertexBufferObjectManager);
        mTexture = pTexture;
        mCapacity = pCapacity;
    }

    public ITexture getTexture() { return mTexture; }

    public int getCapacity() { return mCapacity; }

    @Override
    public void attachChild(IEntity pEntity) {
        if (!(pEntity instanceof Sprite)) {
            throw new IllegalArgumentException("A SpriteGroup can only hold Sprites, not " + pEntity.getClass().getSimpleName());
        }
        if (((Sprite) pEntity).getTextureRegion().getTexture() != mTexture) {
            throw new IllegalArgumentException("A SpriteGroup's sprites must all use the group's texture.");
        }
        if (getChildCount() >= mCapacity) {
            throw new IllegalStateException("SpriteGroup capacity " + mCapacity + " exceeded.");
        }
        super.attachChild(pEntity);
    }
}
