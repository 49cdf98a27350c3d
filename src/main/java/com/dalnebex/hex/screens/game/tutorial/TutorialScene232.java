/*
 * Shows fixed clones of the hexes in cells 0 and 1, plus an arrow sprite on cell 3. The arrow is
 * turned 90 degrees and handed to the shared arrow modifier, which moves it toward negative x.
 */
package com.dalnebex.hex.screens.game.tutorial;

import android.graphics.PointF;

import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.BoardHex;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class TutorialScene232 extends TutorialScene {
    //region Constructor

    protected TutorialScene232(GameActivity activity, GameScene gameScene, GameBoard gameBoard, ButtonSprite hintButton) {
        super(activity, gameScene, gameBoard, hintButton);
    }

    @Override
    protected String getHelpText() {
        return getActivity().getString(R.string.tutorial_232);
    }

    //endregion

    //region Animation

    @Override
    protected void initTutorialAnimation() {
        // Both clones are only displayed, at their cells' centers; nothing in this scene animates
        // them.
        BoardHex fixedHex = gameBoard.getCellByIndex(0).getHex().cloneHex();
        fixedHex.setPosition(gameBoard.getCellByIndex(0).getCenter());
        fixedHex.addToLayer(this);

        BoardHex fixedHex2 = gameBoard.getCellByIndex(1).getHex().cloneHex();
        fixedHex2.setPosition(gameBoard.getCellByIndex(1).getCenter());
        fixedHex2.addToLayer(this);

        PointF firstCellPos = gameBoard.getCellByIndex(3).getCenter();
        PointF secondCellPos = gameBoard.getCellByIndex(3).getCenter();

        Sprite arrowSprite = getTextures().getTutorialArrowSprite();
        // Both points are cell 3's center, so the y midpoint term is zero and the arrow sits on
        // that center.
        arrowSprite.setPosition(firstCellPos.x, firstCellPos.y + (secondCellPos.y - firstCellPos.y) / 2);
        arrowSprite.setRotation(90);
        arrowSprite.setScale(mainScale);
        this.attachChild(arrowSprite);

        // The arrow moves in x only, by BASE_ARROW_MOVE_DISTANCE times mainScale. For example, a
        // distance of 40 at mainScale 0.5 ends 20 units lower in x.
        setArrowModifier(arrowSprite, arrowSprite.getX(), arrowSprite.getY(), arrowSprite.getX() - BASE_ARROW_MOVE_DISTANCE * mainScale, arrowSprite.getY());
    }



    //endregion
}
