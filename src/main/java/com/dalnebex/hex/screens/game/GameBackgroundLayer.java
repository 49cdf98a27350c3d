/*
 * Builds a static backdrop for the game screen from two sprites centered on the display: a
 * background stretched to fill the screen, and a board center drawn above it.
 */
package com.dalnebex.hex.screens.game;

import com.dalnebex.hex.HexGameManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

/**
 * Задний фон на игровой сцене
 *
 */
public class GameBackgroundLayer extends Entity {

    public GameBackgroundLayer() {
        super();

        HexGameManager gm = HexGameManager.instance();

        int xPos = gm.getDisplayHalfWidth();
        float mainScale = gm.getDisplayWidthScale();

        Sprite bgSprite = gm.getTextureStorage().getGameBgSprite();
        bgSprite.setPosition(xPos, gm.getDisplayHalfHeight());
        // Фон масштабируется независимо по ширине и высоте
        bgSprite.setScale(mainScale, gm.getDisplayHeightScale());
        attachChild(bgSprite);

        // Центр под доску
        Sprite centerSprite = gm.getTextureStorage().getGameCenterSprite();
        // The center keeps its proportions by using only the width scale, so it does not stretch
        // the way the background does.
        centerSprite.setScale(mainScale);
        centerSprite.setPosition(xPos, gm.getDisplayHalfHeight());
        attachChild(centerSprite);

        // Neither sprite animates, so per-frame updates for this entity and its children are
        // skipped.
        setIgnoreUpdate(true);
    }
}
