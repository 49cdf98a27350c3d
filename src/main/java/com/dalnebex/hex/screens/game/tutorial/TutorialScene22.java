/*
 * Shows a fixed clone of the hex in cell 3 and an arrow sprite on cell 2. The arrow is turned 180
 * degrees and handed to the shared arrow modifier, which moves it along positive y.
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

public class TutorialScene22 extends TutorialScene {
    //region Constructor

    protected TutorialScene22(GameActivity activity, GameScene gameScene, GameBoard gameBoard, ButtonSprite hintButton) {
        super(activity, gameScene, gameBoard, hintButton);
    }

    @Override
    protected String getHelpText() {
        return getActivity().getString(R.string.tutorial_22);
    }

    //endregion

    //region Animation

    @Override
    protected void initTutorialAnimation() {
        // The clone of cell 3's hex is only displayed; this scene never animates it.
        BoardHex fixedHex = gameBoard.getCellByIndex(3).getHex().cloneHex();
        fixedHex.setPosition(gameBoard.getCellByIndex(3).getCenter());
        fixedHex.addToLayer(this);

        PointF firstCellPos = gameBoard.getCellByIndex(2).getCenter();
        PointF secondCellPos = gameBoard.getCellByIndex(2).getCenter();

        Sprite arrowSprite = getTextures().getTutorialArrowSprite();
        // Both points are cell 2's center, so the midpoint term adds zero and the arrow sits on
        // that center.
        arrowSprite.setPosition(firstCellPos.x, firstCellPos.y + (secondCellPos.y - firstCellPos.y) / 2);
        arrowSprite.setRotation(180);
        arrowSprite.setScale(mainScale);
        this.attachChild(arrowSprite);

        float oldArrowX = arrowSprite.getX();
        float oldArrowY = arrowSprite.getY();
        float newArrowX = arrowSprite.getX();
        float newArrowY = arrowSprite.getY();

        // The end point is shifted in y only, by BASE_ARROW_MOVE_DISTANCE scaled by mainScale. For
        // example, a distance of 40 at mainScale 0.5 moves the arrow 20 units.
        setArrowModifier(arrowSprite, oldArrowX, oldArrowY, newArrowX, newArrowY + BASE_ARROW_MOVE_DISTANCE * mainScale);
    }


    //endregion
}
