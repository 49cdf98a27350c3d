// Stand-in for AndEngine's FontFactory: opens the font asset (a missing one fails) and keeps its size.
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) {
        if (!pAssetBasePath.endsWith("/") && pAssetBasePath.length() != 0) {
            throw new IllegalArgumentException("pAssetBasePath must end with '/' or be length zero.");
        }
        sAssetBasePath = pAssetBasePath;
    }

    public static Font createFromAsset(FontManager pFontManager, ITexture pTexture, AssetManager pAssetManager,
            String pAssetPath, float pSize, boolean pAntiAlias, int pColor) {
        final String path = sAssetBasePath + pAssetPath;
        try {
            pAssetManager.open(path).close(); // opened only to check that the font exists
        } catch (IOException e) {
            throw new RuntimeException("Font asset not found " + path, e);
        }
        return new Font(pFontManager, pTexture, path, pSize, pAntiAlias, pColor);
    }
}
