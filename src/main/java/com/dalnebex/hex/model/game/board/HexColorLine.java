/*
 * Pairs a line sprite and a light sprite so that they move, rotate, fade, show, hide and change
 * depth together as one colored board line. The constructor applies scale and rotation, sets a
 * resting depth of HEX_LINE_DELTA_Z or HEX_LINE_LIGHT_DELTA_Z plus 10, and leaves both sprites
 * ignoring updates. startDragging and startFly raise that depth. endDragging and endFly put it
 * back to the same plus-10 level. Glow state changes only the line sprite's tile.
 * updateLightSprite picks the light sprite's tile from a direction.
 */
package com.dalnebex.hex.model.game.board;

import android.graphics.PointF;

import com.dalnebex.hex.screens.IMovableVisualObject;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.TiledSprite;

public class HexColorLine implements IMovableVisualObject
{
    /**
     * TransparentHexColorLine uses a color's ordinal as a tile index, so reordering these
     * constants changes which tile is shown.
     */
    public enum LineColorType
    {
        NoColor,
        Red,
        Green,
        Yellow,
        Blue,
        Orange,
        Purpur,
        Black,
        Transparent
    }

    protected LineColorType color;
    protected TiledSprite lineSprite;
    protected TiledSprite lightSprite;
    protected boolean isGlowing;

    public HexColorLine(LineColorType col, TiledSprite lineSpr, TiledSprite lineLightSpr, float scale, int rotation)
    {
        this.color = col;

        this.lineSprite = lineSpr;
        this.lineSprite.setScale(scale);
        this.lineSprite.setZIndex(BoardHex.HEX_LINE_DELTA_Z + 10);
        this.lineSprite.setRotation(rotation);
        // While ignoring updates, AndEngine skips the sprite's per-frame update, so registered
        // entity modifiers do not advance until setIgnoreUpdate(false) is called.
        this.lineSprite.setIgnoreUpdate(true);

        this.lightSprite = lineLightSpr;
        this.lightSprite.setScale(scale);
        this.lightSprite.setZIndex(BoardHex.HEX_LINE_LIGHT_DELTA_Z + 10);
        this.lightSprite.setRotation(rotation);
        this.lightSprite.setIgnoreUpdate(true);

        this.isGlowing = false;
    }

    public LineColorType getColor()
    {
        return color;
    }

    public boolean isGlowing()
    {
        return isGlowing;
    }

    /**
     * The color argument is unused here: tile 1 is the glowing frame and tile 0 the plain one.
     * TransparentHexColorLine overrides this to use the color.
     */
    public void setGlowing(boolean isGlowing, LineColorType color)
    {
        this.isGlowing = isGlowing;

        if (this.isGlowing)
            lineSprite.setCurrentTileIndex(1);
        else
            lineSprite.setCurrentTileIndex(0);
    }

    public void updateLightSprite(LineDirectionType ldt)
    {
        // The tile index is the direction's position in realValues, so Top gives tile 0 and
        // TopLeft gives tile 5.
        lightSprite.setCurrentTileIndex(ldt.getRealIndex());
    }

    @Override
    public void setPosition(PointF center)
    {
        lineSprite.setPosition(center.x, center.y);
        lightSprite.setPosition(center.x, center.y);
    }

    public void setRotation(int newRotation)
    {
        lineSprite.setRotation(newRotation);
        lightSprite.setRotation(newRotation);
    }

    @Override
    public void addToLayer(IEntity layer)
    {
        layer.attachChild(lineSprite);
        layer.attachChild(lightSprite);
    }

    @Override
    public void removeFromLayer(IEntity layer)
    {
        layer.detachChild(lineSprite);
        layer.detachChild(lightSprite);
    }

    @Override
    public void startDragging()
    {
        // Raising both depths by 20 above rest draws the dragged line over resting lines.
        // MOVE_HEX_ALPHA makes it translucent while it is carried.
        lineSprite.setZIndex(BoardHex.HEX_LINE_DELTA_Z + 30);
        lineSprite.setAlpha(BoardHex.MOVE_HEX_ALPHA);

        lightSprite.setZIndex(BoardHex.HEX_LINE_LIGHT_DELTA_Z + 30);
        lightSprite.setAlpha(BoardHex.MOVE_HEX_ALPHA);
    }

    @Override
    public void endDragging()
    {
        // Restores exactly the depth the constructor set and full opacity.
        lineSprite.setZIndex(BoardHex.HEX_LINE_DELTA_Z + 10);
        lineSprite.setAlpha(1.0f);

        lightSprite.setZIndex(BoardHex.HEX_LINE_LIGHT_DELTA_Z + 10);
        lightSprite.setAlpha(1.0f);
    }

    @Override
    public void setVisible(boolean visible)
    {
        lineSprite.setVisible(visible);
        lightSprite.setVisible(visible);
    }

    public void setIgnoreUpdate(boolean ignoreUpdate)
    {
        lineSprite.setIgnoreUpdate(ignoreUpdate);
        lightSprite.setIgnoreUpdate(ignoreUpdate);
    }

    public void registerEntityModifier(IEntityModifier modifier)
    {
        lineSprite.registerEntityModifier(modifier);
        // An AndEngine entity modifier keeps its own progress, so one instance shared by two
        // entities would be advanced by both. The light sprite therefore gets its own deep copy.
        lightSprite.registerEntityModifier(modifier.deepCopy());
    }

    /**
     * z is added to the same base constants that the resting offset of 10 uses. Unlike dragging,
     * alpha is left unchanged.
     */
    public void startFly(int z)
    {
        lineSprite.setZIndex(BoardHex.HEX_LINE_DELTA_Z + z);
        lightSprite.setZIndex(BoardHex.HEX_LINE_LIGHT_DELTA_Z + z);
    }

    public void endFly()
    {
        lineSprite.setZIndex(BoardHex.HEX_LINE_DELTA_Z + 10);
        lightSprite.setZIndex(BoardHex.HEX_LINE_LIGHT_DELTA_Z + 10);
    }

}
