// Stand-in for AndEngine's TextureRegion: position and size of an image on a texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
    protected final ITexture mTexture;
    protected final float mTextureX, mTextureY, mWidth, mHeight;
    protected final boolean mRotated;

    public TextureRegion(ITexture pTexture, float pTextureX, float pTextureY, float pWidth, float pHeight) {
        this(pTexture, pTextureX, pTextureY, pWidth, pHeight, false);
    }

    /**
     * Only position and size are kept; AndEngine's TextureRegion also works out the U/V texture
     * coordinates from them and the texture size.
     */
    public TextureRegion(ITexture pTexture, float pTextureX, float pTextureY, float pWidth, float pHeight, boolean pRotated) {
        mTexture = pTexture;
        mTextureX = pTextureX;
        mTextureY = pTextureY;
        mWidth = pWidth;
        mHeight = pHeight;
        mRotated = pRotated;
    }

    @Override public ITexture getTexture() { return mTexture; }

    @Override public float getTextureX() { return mTextureX; }

    @Override public float getTextureY() { return mTextureY; }

    @Override public float getWidth() { return mWidth; }

    @Override public float getHeight() { return mHeight; }

    @Override public boolean isRotated() { return mRotated; }
}
