/*
 * A board slot at a fixed center and scale with its own sprite, which may hold a BoardHex and
 * links to neighbouring cells by direction. setHex moves the hex onto the cell center. setVisible
 * records whether the cell belongs to the board, while setShown can hide the sprite for a while
 * without losing that flag. isMatchInfo compares the held hex with level info.
 */
package com.dalnebex.hex.model.game.board;

import android.graphics.PointF;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.model.level.HexInfo;
import com.dalnebex.hex.screens.IVisualObject;

import java.util.HashMap;
import java.util.Map;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;

public class BoardCell implements IVisualObject {

    // Member Fields
    private PointF cellCenter = null;
    private float cellScale = 0;
    private Sprite cellSprite = null;
    private BoardHex hex = null;
    // Whether the cell is part of the board. The board can hide the sprite without changing it.
    private boolean visible = true;

    private Map<LineDirectionType, BoardCell> nearCells = null;

    // Constructors
    public BoardCell(PointF aCenter, float aScale) {
        // Initialize Members
        cellCenter = aCenter;
        cellScale = aScale;
        cellSprite = HexGameManager.instance().getTextureStorage().getGameCellSprite();
        cellSprite.setPosition(cellCenter.x, cellCenter.y);
        cellSprite.setScale(cellScale);
        // Z index 1 keeps the cell sprite below hex sprites, which use 10.
        cellSprite.setZIndex(1);
        // With updates ignored, modifiers registered on this sprite would not advance.
        cellSprite.setIgnoreUpdate(true);

        nearCells = new HashMap<LineDirectionType, BoardCell>();
    }

    // Getters
    public BoardHex getHex() {
        return hex;
    }
    public PointF getCenter() {
        return cellCenter;
    }
    public float getScale() {
        return cellScale;
    }

    public BoardCell getNearCell(LineDirectionType aType) {
        // Returns null for any direction that was never linked.
        return nearCells.containsKey(aType) ? nearCells.get(aType) : null;
    }

    // Setters
    public void setHex(BoardHex aHex) {
        hex = aHex;
        // A null hex empties the cell without moving anything.
        if (aHex != null) {
            aHex.setPosition(cellCenter);
        }
    }

    public void setNearCell(LineDirectionType aType, BoardCell aNearCell) {
        // Null neighbours are dropped, so an existing link can't be cleared through this method.
        if (aNearCell != null) {
            nearCells.put(aType, aNearCell);
        }
    }

    // IVisualObject implementation
    @Override
    public void addToLayer(IEntity aLayer) {
        aLayer.attachChild(cellSprite);
    }
    @Override
    public void removeFromLayer(IEntity aLayer) {
        aLayer.detachChild(cellSprite);
    }
    @Override
    public void setVisible(boolean isVisible) {
        visible = isVisible;
        cellSprite.setVisible(isVisible);
    }

    public void setShown(boolean isShown) {
        // The sprite shows only when both flags are true; after setVisible(false), setShown(true)
        // still leaves it hidden.
        cellSprite.setVisible(isShown && visible);
    }

    // Public Methods
    public boolean containsPoint(float aX, float aY) {
        return cellSprite != null ? cellSprite.contains(aX, aY) : false;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isMatchInfo(HexInfo aHexInfo) {
        // Empty info and an empty cell count as a match, and exactly one side empty is a mismatch;
        // otherwise the hex does the comparison.
        return (aHexInfo == null && hex == null) || (aHexInfo != null && hex != null && hex.isMatchInfo(aHexInfo));
    }

}
