// Stand-in for AndEngine's TexturePackTextureRegion: a sheet region with its id and source file name.
package org.andengine.util.texturepack;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegion;

public class TexturePackTextureRegion extends TextureRegion {
    private final int mID;
    private final String mSource;
    private final boolean mTrimmed;

    /**
     * Unlike AndEngine's, it takes and keeps no source x, y, width or height.
     */
    public TexturePackTextureRegion(ITexture pTexture, int pX, int pY, int pWidth, int pHeight, int pID, String pSource,
            boolean pRotated, boolean pTrimmed) {
        super(pTexture, pX, pY, pWidth, pHeight, pRotated);
        mID = pID;
        mSource = pSource;
        mTrimmed = pTrimmed;
    }

    public int getID() { return mID; }

    public String getSource() { return mSource; }

    public boolean isTrimmed() { return mTrimmed; }
}
