// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: regions sized from the image assets' headers.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) {
        if (!pAssetBasePath.endsWith("/") && pAssetBasePath.length() != 0) {
            throw new IllegalArgumentException("pAssetBasePath must end with '/' or be length zero.");
        }
        sAssetBasePath = pAssetBasePath;
    }

    /** A missing or unreadable asset is logged and gives a 0x0 region, as the engine does. */
    public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath,
            int pTextureX, int pTextureY) {
        final String path = sAssetBasePath + pAssetPath;
        int width = 0, height = 0;
        try {
            final int[] size = Texture.readImageSize(pContext.getAssets(), path);
            width = size[0];
            height = size[1];
        } catch (IOException e) {
            Log.e("AndEngine", "Failed loading Bitmap asset: " + path, e);
        }
        if (pTextureX < 0 || pTextureY < 0 || pTextureX + width > pAtlas.getWidth() || pTextureY + height > pAtlas.getHeight()) {
            throw new IllegalArgumentException("Supplied texture source '" + path + "' must not exceed bounds of Texture.");
        }
        // The region only records where the image would sit: unlike AndEngine, no bitmap source is
        // added to the atlas, so no pixels are placed on it.
        return new TextureRegion(pAtlas, pTextureX, pTextureY, width, height);
    }
}
