// Stand-in for AndEngine's TiledTextureRegion: tiles from given regions; its size is the first tile's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
    private final ITexture mTexture;
    private final ITextureRegion[] mTextureRegions;

    public TiledTextureRegion(ITexture pTexture, ITextureRegion... pTextureRegions) {
        if (pTextureRegions.length == 0) {
            throw new IllegalArgumentException("pTextureRegions must not be empty!");
        }
        mTexture = pTexture;
        mTextureRegions = pTextureRegions;
    }

    @Override public int getTileCount() { return mTextureRegions.length; }

    @Override public ITextureRegion getTextureRegion(int pTileIndex) { return mTextureRegions[pTileIndex]; }

    @Override public ITexture getTexture() { return mTexture; }

    /**
     * These getters always answer with the first tile's values; AndEngine's TiledTextureRegion
     * keeps a current tile index and answers with that tile's values.
     */
    @Override public float getTextureX() { return mTextureRegions[0].getTextureX(); }

    @Override public float getTextureY() { return mTextureRegions[0].getTextureY(); }

    @Override public float getWidth() { return mTextureRegions[0].getWidth(); }

    @Override public float getHeight() { return mTextureRegions[0].getHeight(); }

    @Override public boolean isRotated() { return mTextureRegions[0].isRotated(); }
}
