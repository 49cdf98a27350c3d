/*
 * Sets up the fourth tutorial step: a fixed copy of the hex in cell 9 and three bouncing arrows
 * placed between pairs of board cells (7 to 8, 2 to 5 and 18 to 14). Each arrow is sized by
 * mainScale and animated by the base class's setArrowModifier between its start point and a point
 * BASE_ARROW_MOVE_DISTANCE * mainScale away. Nothing here reads the arrows back after setup.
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

public class TutorialScene4 extends TutorialScene {

    protected TutorialScene4(GameActivity aSrcActivity,
                             GameScene aSrcGameScene,
                             GameBoard aGameBoard,
                             ButtonSprite aHintButton) {
        super(aSrcActivity, aSrcGameScene, aGameBoard, aHintButton);
    }

    @Override
    protected String getHelpText() {
        return getActivity().getString(R.string.tutorial_4);
    }

    @Override
    protected void initTutorialAnimation() {
        // The clone gets the position of cell 9 and is added to this scene's layer, so it stays
        // drawn at that spot and takes no part in any move animation.
        BoardHex fixedHex = gameBoard.getCellByIndex(9).getHex().cloneHex();
        fixedHex.setPosition(gameBoard.getCellByIndex(9).getCenter());
        fixedHex.addToLayer(this);

        PointF start = gameBoard.getCellByIndex(7).getCenter();
        PointF finish = gameBoard.getCellByIndex(8).getCenter();

        Sprite arrowSprite = getTextures().getTutorialArrowSprite();
        // The first arrow keeps the x of cell 7 and sits halfway between cells 7 and 8 vertically,
        // rotated 180 degrees.
        arrowSprite.setPosition(start.x, start.y + (finish.y - start.y) / 2);
        arrowSprite.setRotation(180);
        arrowSprite.setScale(mainScale);
        attachChild(arrowSprite);
        float xFrom = arrowSprite.getX();
        float yFrom = arrowSprite.getY();
        float xTo = arrowSprite.getX();
        // The move is purely along y; the x target equals the start x.
        float yTo = arrowSprite.getY() + BASE_ARROW_MOVE_DISTANCE * mainScale;
        setArrowModifier(arrowSprite, xFrom, yFrom, xTo, yTo);

        start = gameBoard.getCellByIndex(2).getCenter();
        finish = gameBoard.getCellByIndex(5).getCenter();

        arrowSprite = getTextures().getTutorialArrowSprite();
        // This arrow sits at the exact midpoint of cells 2 and 5.
        arrowSprite.setPosition(start.x + (finish.x - start.x) / 2, start.y + (finish.y - start.y) / 2);
        arrowSprite.setRotation(300);
        arrowSprite.setScale(mainScale);
        attachChild(arrowSprite);

        xFrom = arrowSprite.getX();
        yFrom = arrowSprite.getY();
        // The move vector points 30 degrees (PI/6) off the horizontal: for a move length of 10 it
        // shifts by about +8.66 in x and -5 in y.
        xTo = (float) (arrowSprite.getX() + BASE_ARROW_MOVE_DISTANCE * mainScale * Math.cos(Math.PI / 6));
        yTo = (float) (arrowSprite.getY() - BASE_ARROW_MOVE_DISTANCE * mainScale * Math.sin(Math.PI / 6));
        setArrowModifier(arrowSprite, xFrom, yFrom, xTo, yTo);

        start = gameBoard.getCellByIndex(18).getCenter();
        finish = gameBoard.getCellByIndex(14).getCenter();

        arrowSprite = getTextures().getTutorialArrowSprite();
        // This arrow sits at the midpoint of cells 18 and 14, with rotation 60, which is the 300
        // used above mirrored.
        arrowSprite.setPosition(start.x + (finish.x - start.x) / 2, start.y + (finish.y - start.y) / 2);
        arrowSprite.setRotation(60);
        arrowSprite.setScale(mainScale);
        attachChild(arrowSprite);

        xFrom = arrowSprite.getX();
        yFrom = arrowSprite.getY();
        // Both the x and y offsets are negated compared with the previous arrow, giving about
        // -8.66 and -5 for a length of 10, which mirrors that motion across the vertical axis.
        xTo = (float) (arrowSprite.getX() - BASE_ARROW_MOVE_DISTANCE * mainScale * Math.cos(Math.PI / 6));
        yTo = (float) (arrowSprite.getY() - BASE_ARROW_MOVE_DISTANCE * mainScale * Math.sin(Math.PI / 6));
        setArrowModifier(arrowSprite, xFrom, yFrom, xTo, yTo);

    }
}
