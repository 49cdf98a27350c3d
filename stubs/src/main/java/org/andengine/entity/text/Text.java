// Stand-in for AndEngine's Text: a string in a font, sized from the font's measure of its lines.
package org.andengine.entity.text;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;

public class Text extends Shape {
    private final IFont mFont;
    private final int mCharactersMaximum;
    private CharSequence mText = "";
    private HorizontalAlign mHorizontalAlign = HorizontalAlign.LEFT;

    public Text(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
    }

    public Text(float pX, float pY, IFont pFont, CharSequence pText, int pCharactersMaximum,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, 0, 0, pVertexBufferObjectManager);
        mFont = pFont;
        mCharactersMaximum = pCharactersMaximum;
        setText(pText);
    }

    public IFont getFont() { return mFont; }

    public CharSequence getText() { return mText; }

    public int getCharactersMaximum() { return mCharactersMaximum; }

    /** Throws when the text needs more characters (line breaks not counted) than the maximum given at creation. */
    public void setText(CharSequence pText) {
        final String text = pText.toString();
        final int count = text.replace("\n", "").length();
        // This stub throws IllegalArgumentException when the maximum is exceeded, where
        // AndEngine's Text throws its OutOfCharactersException.
        if (count > mCharactersMaximum) {
            throw new IllegalArgumentException("Characters: maximum: '" + mCharactersMaximum + "' required: '" + count + "'.");
        }
        mText = pText;
        final String[] lines = text.split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, mFont.measureText(line));
        }
        mWidth = width;
        mHeight = lines.length * mFont.getLineHeight();
    }

    public HorizontalAlign getHorizontalAlign() { return mHorizontalAlign; }

    public void setHorizontalAlign(HorizontalAlign pHorizontalAlign) { mHorizontalAlign = pHorizontalAlign; }
}
