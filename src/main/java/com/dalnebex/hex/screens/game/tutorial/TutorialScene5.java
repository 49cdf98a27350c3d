package com.dalnebex.hex.screens.game.tutorial;

import android.graphics.PointF;

import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.BoardHex;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;

/**
 * Tutorial of level 1-5: the hand drags a clone of cell 6's hex across the board to cell 0.
 * Cell 6 of the level must hold a hex.
 */
public class TutorialScene5 extends TutorialScene {

    protected TutorialScene5(GameActivity activity, GameScene gameScene, GameBoard gameBoard,
                             ButtonSprite hintButton) {
        super(activity, gameScene, gameBoard, hintButton);
    }

    @Override
    protected String getHelpText() {
        return getActivity().getString(R.string.tutorial_5);
    }

    @Override
    protected void initTutorialAnimation() {
        TiledSprite handSprite = getTextures().getTutorialHandTiledSprite();
        PointF firstCellPos = gameBoard.getCellByIndex(6).getCenter();
        PointF secondCellPos = gameBoard.getCellByIndex(0).getCenter();
        BoardHex hex = gameBoard.getCellByIndex(6).getHex().cloneHex();
        setHandModifier(handSprite, firstCellPos, secondCellPos, hex);
        // The hand's z-index takes effect only after sorting.
        sortChildren();
    }
}
