/*
 * First lesson, for level 1-1: shows the tutorial_1 help text and a looping hand that drags a copy
 * of cell 0's hex to the centre of cell 1.
 */
package com.dalnebex.hex.screens.game.tutorial;

import android.graphics.PointF;

import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;

/**
 * 1 сцена обучения. Рука перетаскивает гекс из первой ячейки во вторую.
 */
public class TutorialScene1 extends TutorialScene {

    protected TutorialScene1(GameActivity activity, GameScene gameScene, GameBoard gameBoard,
                             ButtonSprite hintButton) {
        super(activity, gameScene, gameBoard, hintButton);
    }

    @Override
    protected String getHelpText() {
        return getActivity().getString(R.string.tutorial_1);
    }

    @Override
    protected void initTutorialAnimation() {
        final TiledSprite handSprite = getTextures().getTutorialHandTiledSprite();
        PointF firstCellPos = gameBoard.getCellByIndex(0).getCenter();
        PointF secondCellPos = gameBoard.getCellByIndex(1).getCenter();
        setHandModifier(handSprite, firstCellPos, secondCellPos,
                gameBoard.getCellByIndex(0).getHex().cloneHex());
        // Needed to apply the hand's z index set in setHandModifier.
        sortChildren();
    }
}
