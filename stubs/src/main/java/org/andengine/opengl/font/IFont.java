// Stand-in for AndEngine's IFont: what a Text needs from its font.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public interface IFont {
    ITexture getTexture();

    float getLineHeight();

    /** Width of one line of text in pixels. */
    float measureText(CharSequence pText);
}
