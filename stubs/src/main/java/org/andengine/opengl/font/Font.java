// Stand-in for AndEngine's Font: an opened font asset with its size; text is measured proportionally to the size.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {
    // Average glyph advance and line height, as fractions of the font size.
    private static final float ADVANCE = 0.5f, LINE_HEIGHT = 1.2f;

    private final FontManager mFontManager;
    private final ITexture mTexture;
    private final String mAssetPath;
    private final float mSize;
    private final boolean mAntiAlias;
    private final int mColor;

    public Font(FontManager pFontManager, ITexture pTexture, String pAssetPath, float pSize, boolean pAntiAlias, int pColor) {
        mFontManager = pFontManager;
        mTexture = pTexture;
        mAssetPath = pAssetPath;
        mSize = pSize;
        mAntiAlias = pAntiAlias;
        mColor = pColor;
    }

    @Override public ITexture getTexture() { return mTexture; }

    @Override public float getLineHeight() { return mSize * LINE_HEIGHT; }

    @Override public float measureText(CharSequence pText) { return pText.length() * mSize * ADVANCE; }

    public float getSize() { return mSize; }

    public String getAssetPath() { return mAssetPath; }

    public boolean isAntiAlias() { return mAntiAlias; }

    public int getColor() { return mColor; }

    public void load() { mFontManager.loadFont(this); }
}
