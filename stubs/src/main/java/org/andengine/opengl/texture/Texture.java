// Stand-in for AndEngine's Texture: size, options and a loaded flag set through the TextureManager.
package org.andengine.opengl.texture;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture implements ITexture {
    protected final TextureManager mTextureManager;
    protected final int mWidth, mHeight;
    protected final TextureOptions mTextureOptions;
    private volatile boolean mLoadedToHardware;

    public Texture(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
        mTextureManager = pTextureManager;
        mWidth = pWidth;
        mHeight = pHeight;
        mTextureOptions = pTextureOptions;
    }

    @Override public int getWidth() { return mWidth; }

    @Override public int getHeight() { return mHeight; }

    @Override public TextureOptions getTextureOptions() { return mTextureOptions; }

    @Override public boolean isLoadedToHardware() { return mLoadedToHardware; }

    @Override public void setLoadedToHardware(boolean pLoadedToHardware) { mLoadedToHardware = pLoadedToHardware; }

    /**
     * The manager marks the texture loaded at once; in AndEngine the upload waits for the GL
     * thread, and isLoadedToHardware only turns true after it.
     */
    @Override public void load() { mTextureManager.loadTexture(this); }

    @Override public void unload() { mTextureManager.unloadTexture(this); }

    /** {width, height} of an image asset: read from the PNG header, else decoded bounds only. */
    public static int[] readImageSize(AssetManager pAssetManager, String pAssetPath) throws IOException {
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            final byte[] header = new byte[24];
            new DataInputStream(in).readFully(header);
            if ((header[0] & 0xFF) == 0x89 && header[1] == 'P' && header[2] == 'N' && header[3] == 'G') {
                return new int[] { readInt(header, 16), readInt(header, 20) };
            }
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return new int[] { Math.max(0, options.outWidth), Math.max(0, options.outHeight) };
    }

    private static int readInt(byte[] b, int o) {
        return (b[o] & 0xFF) << 24 | (b[o + 1] & 0xFF) << 16 | (b[o + 2] & 0xFF) << 8 | (b[o + 3] & 0xFF);
    }
}
