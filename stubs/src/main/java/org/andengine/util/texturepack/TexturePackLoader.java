// Stand-in for AndEngine's TexturePackLoader: parses a texture pack sheet XML from the assets with SAX.
package org.andengine.util.texturepack;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.util.texturepack.exception.TexturePackParseException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Sheet format: one {@code <texture version file type pixelformat minfilter magfilter wraps wrapt
 * premultiplyalpha>} holding {@code <textureregion id src x y width height rotated trimmed srcx srcy
 * srcwidth srcheight/>}; every attribute is required, ids and srcs are unique, any other tag fails.
 */
public class TexturePackLoader {
    private static final List<String> TYPES = Arrays.asList("bitmap", "pvr", "pvrgz", "pvrccz", "etc1");
    private static final List<String> PIXEL_FORMATS = Arrays.asList("UNDEFINED", "RGBA_4444", "RGBA_5551", "RGBA_8888",
            "RGB_565", "A_8", "I_8", "AI_88");
    private static final List<String> FILTERS = Arrays.asList("nearest", "linear", "linear_mipmap_linear",
            "linear_mipmap_nearest", "nearest_mipmap_linear", "nearest_mipmap_nearest");
    private static final int[] FILTER_VALUES = { GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_LINEAR_MIPMAP_LINEAR,
            GLES20.GL_LINEAR_MIPMAP_NEAREST, GLES20.GL_NEAREST_MIPMAP_LINEAR, GLES20.GL_NEAREST_MIPMAP_NEAREST };

    private final AssetManager mAssetManager;
    private final TextureManager mTextureManager;

    public TexturePackLoader(AssetManager pAssetManager, TextureManager pTextureManager) {
        mAssetManager = pAssetManager;
        mTextureManager = pTextureManager;
    }

    public TexturePack loadFromAsset(String pAssetPath, String pAssetBasePath) throws TexturePackParseException {
        try (InputStream in = mAssetManager.open(pAssetPath)) {
            final SheetHandler handler = new SheetHandler(pAssetBasePath);
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            if (handler.mTexture == null) {
                throw new TexturePackParseException("No 'texture' tag in " + pAssetPath);
            }
            return new TexturePack(handler.mTexture, handler.mLibrary);
        } catch (TexturePackParseException e) {
            throw e;
        } catch (SAXException | ParserConfigurationException | IOException e) {
            throw new TexturePackParseException(e);
        }
    }

    private class SheetHandler extends DefaultHandler {
        private final String mAssetBasePath;
        Texture mTexture;
        final TexturePackTextureRegionLibrary mLibrary = new TexturePackTextureRegionLibrary();

        SheetHandler(String pAssetBasePath) {
            mAssetBasePath = pAssetBasePath;
        }

        @Override
        public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes) throws SAXException {
            final String tag = pLocalName == null || pLocalName.isEmpty() ? pQName : pLocalName;
            if (tag.equals("texture") && mTexture == null) {
                final int version = intAttr(pAttributes, "version");
                final String file = attr(pAttributes, "file");
                final String type = oneOf(pAttributes, "type", TYPES);
                // The pixel format is checked against the list and then dropped; the texture built
                // below never receives it, whereas AndEngine creates the sheet's texture in that
                // format.
                oneOf(pAttributes, "pixelformat", PIXEL_FORMATS);
                final int minFilter = FILTER_VALUES[FILTERS.indexOf(oneOf(pAttributes, "minfilter", FILTERS))];
                final int magFilter = FILTER_VALUES[FILTERS.indexOf(oneOf(pAttributes, "magfilter", FILTERS.subList(0, 2)))];
                final int wrapS = wrap(pAttributes, "wraps", version), wrapT = wrap(pAttributes, "wrapt", version);
                final boolean premultiply = boolAttr(pAttributes, "premultiplyalpha");
                // Only bitmap sheets have their image size read; for the pvr and etc1 types this
                // stub builds a 0 by 0 Texture instead of loading the compressed file, as
                // AndEngine's parser does for those types.
                int[] size = { 0, 0 };
                if (type.equals("bitmap")) {
                    try {
                        size = Texture.readImageSize(mAssetManager, mAssetBasePath + file);
                    } catch (IOException e) {
                        throw new TexturePackParseException(e);
                    }
                }
                mTexture = new Texture(mTextureManager, size[0], size[1],
                        new TextureOptions(minFilter, magFilter, wrapS, wrapT, premultiply));
            } else if (tag.equals("textureregion") && mTexture != null) {
                final int id = intAttr(pAttributes, "id");
                final String src = attr(pAttributes, "src");
                final TexturePackTextureRegion region = new TexturePackTextureRegion(mTexture,
                        intAttr(pAttributes, "x"), intAttr(pAttributes, "y"),
                        intAttr(pAttributes, "width"), intAttr(pAttributes, "height"), id, src,
                        boolAttr(pAttributes, "rotated"), boolAttr(pAttributes, "trimmed"));
                // The source offset and size only have to parse as integers and are then
                // discarded, whereas AndEngine stores them on the region.
                for (String name : new String[] { "srcx", "srcy", "srcwidth", "srcheight" }) {
                    intAttr(pAttributes, name);
                }
                if (mLibrary.get(id) != null || mLibrary.get(src) != null) {
                    throw new TexturePackParseException("Duplicate region id " + id + " or src '" + src + "'.");
                }
                mLibrary.put(region);
            } else {
                throw new TexturePackParseException("Unexpected tag: '" + tag + "'.");
            }
        }

        private String attr(Attributes pAttributes, String pName) throws TexturePackParseException {
            final String value = pAttributes.getValue(pName);
            if (value == null) {
                throw new TexturePackParseException("No attribute '" + pName + "' found.");
            }
            return value;
        }

        private int intAttr(Attributes pAttributes, String pName) throws TexturePackParseException {
            final String value = attr(pAttributes, pName);
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new TexturePackParseException("Attribute '" + pName + "' is not an integer: '" + value + "'.");
            }
        }

        private boolean boolAttr(Attributes pAttributes, String pName) throws TexturePackParseException {
            return Boolean.parseBoolean(attr(pAttributes, pName));
        }

        private String oneOf(Attributes pAttributes, String pName, List<String> pAllowed) throws TexturePackParseException {
            final String value = attr(pAttributes, pName);
            if (!pAllowed.contains(value)) {
                throw new TexturePackParseException("Unexpected " + pName + ": '" + value + "'.");
            }
            return value;
        }

        private int wrap(Attributes pAttributes, String pName, int pVersion) throws TexturePackParseException {
            final String value = attr(pAttributes, pName);
            if (value.equals("clamp_to_edge") || (value.equals("clamp") && pVersion == 1)) {
                return GLES20.GL_CLAMP_TO_EDGE;
            } else if (value.equals("repeat")) {
                return GLES20.GL_REPEAT;
            }
            throw new TexturePackParseException("Unexpected " + pName + ": '" + value + "'.");
        }
    }
}
