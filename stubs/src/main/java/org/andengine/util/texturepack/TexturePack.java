// Stand-in for AndEngine's TexturePack: a sheet's texture plus its region library.
package org.andengine.util.texturepack;

import org.andengine.opengl.texture.ITexture;

public class TexturePack {
    private final ITexture mTexture;
    private final TexturePackTextureRegionLibrary mLibrary;

    public TexturePack(ITexture pTexture, TexturePackTextureRegionLibrary pLibrary) {
        mTexture = pTexture;
        mLibrary = pLibrary;
    }

    public ITexture getTexture() { return mTexture; }

    public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() { return mLibrary; }

    public void loadTexture() { mTexture.load(); }

    public void unloadTexture() { mTexture.unload(); }
}
