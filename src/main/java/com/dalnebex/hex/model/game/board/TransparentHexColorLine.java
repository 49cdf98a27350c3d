/*
 * A line that glows in whichever color it is asked for. Instead of a fixed glowing tile, it shows
 * the tile at that color's ordinal, and it stays unlit when asked to glow Transparent.
 */
package com.dalnebex.hex.model.game.board;

import org.andengine.entity.sprite.TiledSprite;

public class TransparentHexColorLine extends HexColorLine
{
    public TransparentHexColorLine(TiledSprite lineSpr, TiledSprite lineLightSpr, float scale, int rotation)
    {
        super(LineColorType.Transparent, lineSpr, lineLightSpr, scale, rotation);
    }

    @Override
    public void setGlowing(boolean isGlowing, LineColorType color)
    {
        // Glowing Red shows tile 1 and Purpur shows tile 6. When not glowing, tile 0 is used, the
        // same index as NoColor's ordinal.
        this.isGlowing = isGlowing && color != LineColorType.Transparent;

        if (this.isGlowing)
            lineSprite.setCurrentTileIndex(color.ordinal());
        else
            lineSprite.setCurrentTileIndex(0);
    }
}
