// Stand-in for AndEngine's TextureManager: keeps the managed textures; loading marks them loaded at once.
package org.andengine.opengl.texture;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TextureManager {
    private final Set<ITexture> mTexturesManaged = ConcurrentHashMap.newKeySet();

    /** Returns false when the texture was already managed. */
    public boolean loadTexture(ITexture pTexture) {
        pTexture.setLoadedToHardware(true);
        return mTexturesManaged.add(pTexture);
    }

    public boolean unloadTexture(ITexture pTexture) {
        pTexture.setLoadedToHardware(false);
        return mTexturesManaged.remove(pTexture);
    }

    public int getManagedTextureCount() { return mTexturesManaged.size(); }
}
