// Stand-in for AndEngine's FontManager: keeps the loaded fonts.
package org.andengine.opengl.font;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontManager {
    private final List<Font> mFontsManaged = new CopyOnWriteArrayList<>();

    /**
     * A null font is stored here without complaint, while AndEngine's FontManager throws
     * IllegalArgumentException for it.
     */
    public void loadFont(Font pFont) {
        if (!mFontsManaged.contains(pFont)) {
            mFontsManaged.add(pFont);
        }
    }

    public void unloadFont(Font pFont) { mFontsManaged.remove(pFont); }

    public boolean isLoaded(Font pFont) { return mFontsManaged.contains(pFont); }
}
