// Stand-in for AndEngine's TiledSprite: a sprite showing one tile of a tiled region at a time.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
    private int mCurrentTileIndex;

    public TiledSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public ITiledTextureRegion getTiledTextureRegion() { return (ITiledTextureRegion) mTextureRegion; }

    public int getTileCount() { return getTiledTextureRegion().getTileCount(); }

    public int getCurrentTileIndex() { return mCurrentTileIndex; }

    public void setCurrentTileIndex(int pCurrentTileIndex) {
        // This stub throws at once for an index outside 0 to tile count minus one; AndEngine's
        // TiledSprite stores the index without checking it.
        if (pCurrentTileIndex < 0 || pCurrentTileIndex >= getTileCount()) {
            throw new IndexOutOfBoundsException("Tile " + pCurrentTileIndex + " of " + getTileCount());
        }
        mCurrentTileIndex = pCurrentTileIndex;
    }
}
