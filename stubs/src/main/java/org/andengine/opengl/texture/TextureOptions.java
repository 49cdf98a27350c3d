// Stand-in for AndEngine's TextureOptions: filter, wrap and premultiply settings, kept as values.
package org.andengine.opengl.texture;

import android.opengl.GLES20;

public class TextureOptions {
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
            GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, true);

    public final int mMinFilter, mMagFilter, mWrapS, mWrapT;
    public final boolean mPreMultiplyAlpha;

    /**
     * These are only stored; AndEngine applies them to the bound texture in apply.
     */
    public TextureOptions(int pMinFilter, int pMagFilter, int pWrapS, int pWrapT, boolean pPreMultiplyAlpha) {
        mMinFilter = pMinFilter;
        mMagFilter = pMagFilter;
        mWrapS = pWrapS;
        mWrapT = pWrapT;
        mPreMultiplyAlpha = pPreMultiplyAlpha;
    }
}
