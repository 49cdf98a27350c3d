/*
 * Animates the tutorial hand from the center of board cell 0 to the center of cell 3, carrying a
 * copy of the hex in cell 0, and takes its help text from the tutorial_3 string. The base
 * TutorialScene supplies the textures, the board, the shared hand animation and the order in which
 * these overrides run.
 */
package com.dalnebex.hex.screens.game.tutorial;

import android.graphics.PointF;

import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.BoardHex;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;

public class TutorialScene3 extends TutorialScene {

    protected TutorialScene3(GameActivity aSrcActivity,
                             GameScene aSrcGameScene,
                             GameBoard aGameBoard,
                             ButtonSprite aHintButton) {
        super(aSrcActivity, aSrcGameScene, aGameBoard, aHintButton);
    }

    @Override
    protected String getHelpText() {
        return getActivity().getString(R.string.tutorial_3);
    }

    @Override
    protected void initTutorialAnimation() {
        TiledSprite handTiled = getTextures().getTutorialHandTiledSprite();

        // Both points come from the live board cells, so the hand path follows the board layout on
        // any screen size.
        PointF start = gameBoard.getCellByIndex(0).getCenter();
        PointF finish = gameBoard.getCellByIndex(3).getCenter();

        // A clone is used so the hand carries its own hex sprite, while the board's hex stays
        // where it is.
        BoardHex hex = gameBoard.getCellByIndex(0).getHex().cloneHex();
        setHandModifier(handTiled, start, finish, hex);
        // Sorting after attaching makes the new sprites follow their z-index order rather than the
        // order they were attached in.
        sortChildren();
    }
}
