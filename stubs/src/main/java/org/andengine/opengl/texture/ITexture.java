// Stand-in for AndEngine's ITexture: a texture's size, options and whether it was "loaded" (nothing reaches a GPU).
package org.andengine.opengl.texture;

public interface ITexture {
    int getWidth();
    int getHeight();
    TextureOptions getTextureOptions();
    boolean isLoadedToHardware();
    void setLoadedToHardware(boolean pLoadedToHardware);
    void load();
    void unload();
}
