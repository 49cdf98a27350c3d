/*
 * Loops a hint that shows dragging the hex from cell 4 onto cell 3, so that its top-left color
 * line glows orange. A hidden clone of cell 4's hex is added to this scene. A sequence on the hand
 * sprite shows the clone under the hand, then moves hand and clone together to cell 3. On release
 * it lights the orange glow. The fade-out hides the clone, turns the glow off and puts the hand
 * back, so each cycle starts from the same state.
 */
package com.dalnebex.hex.screens.game.tutorial;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.BoardHex;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.model.game.board.HexColorLine;
import com.dalnebex.hex.model.game.board.LineDirectionType;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.modifier.IModifier;

public class TutorialScene231 extends TutorialScene {

    //region Constructor

    protected TutorialScene231(GameActivity activity, GameScene gameScene, GameBoard gameBoard, ButtonSprite hintButton) {
        super(activity, gameScene, gameBoard, hintButton);
    }

    @Override
    protected String getHelpText() {
        return getActivity().getString(R.string.tutorial_231);
    }

    //endregion

    //region Animation

    @Override
    protected void initTutorialAnimation() {
        TiledSprite handSprite = getTextures().getTutorialHandTiledSprite();

        // The drag goes from cell 4 to cell 3; the clone is taken from the start cell, cell 4.
        PointF firstCellPos = gameBoard.getCellByIndex(4).getCenter();
        PointF secondCellPos = gameBoard.getCellByIndex(3).getCenter();

        setHandModifier(handSprite, firstCellPos, secondCellPos, gameBoard.getCellByIndex(4).getHex().cloneHex());

        sortChildren();
    }

    /**
     * Sets up the hidden clone and the hand, then registers a looping drag sequence on the hand
     * that moves the clone from the first cell to the second.
     */
    @Override
    protected void setHandModifier(TiledSprite handSprite, final PointF firstCellPos, final PointF secondCellPos, final BoardHex hex) {

        if (hex != null) {
            // The clone is added hidden, and updates stay on so that the move modifier registered
            // during the drag is stepped.
            hex.setVisible(false);
            hex.addToLayer(this);
            hex.setIgnoreUpdate(false);
        }

        handSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The hand sits half its scaled width to the right and half its scaled height in negative
        // y. The move modifier keeps this same offset at both ends.
        handSprite.setPosition(firstCellPos.x + handSprite.getWidth() * mainScale / 2, firstCellPos.y - handSprite.getHeight() * mainScale / 2);
        handSprite.setAlpha(0);
        handSprite.setZIndex(HAND_Z);
        handSprite.setScale(mainScale);
        this.attachChild(handSprite);

        AlphaModifier alphaFadeInModifier = new AlphaModifier(ALPHA_TIME, 0f, 1f);
        alphaFadeInModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                handSprite.setAlpha(1);

            }
        });

        AlphaModifier alphaFadeOutModifier = new AlphaModifier(ALPHA_TIME, 1f, 0f);
        alphaFadeOutModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                handSprite.setAlpha(0);

                // The hand goes back to the first cell while invisible, because the move left it
                // at the second cell.
                handSprite.setPosition(firstCellPos.x + handSprite.getWidth() * mainScale / 2, firstCellPos.y - handSprite.getHeight() * mainScale / 2);

                if (hex != null) {
                    hex.setVisible(false);
                    // The glow turned on at release is switched off here, so the next cycle starts
                    // without it.
                    hex.getColorLine(LineDirectionType.TopLeft).setGlowing(false, HexColorLine.LineColorType.Orange);
                }
            }
        });

        DelayModifier delayUpModifier = new DelayModifier(STATE_DELAY_TIME);
        delayUpModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                handSprite.setCurrentTileIndex(1);
                if (hex != null) {
                    // On each press the clone is put back at the first cell and shown under the
                    // hand, in drag mode.
                    hex.setPosition(firstCellPos);

                    hex.startDragging();
                    hex.setVisible(true);
                }
            }
        });
        DelayModifier delayDownModifier = new DelayModifier(STATE_DELAY_TIME);
        delayDownModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                handSprite.setCurrentTileIndex(0);
                if (hex != null) {
                    // The top-left line starts glowing orange only after the drag ends at the
                    // second cell.
                    hex.endDragging();

                    hex.getColorLine(LineDirectionType.TopLeft).setGlowing(true, HexColorLine.LineColorType.Orange);
                }
            }
        });

        MoveModifier moveModifier = new MoveModifier(MOVE_TIME,
                firstCellPos.x + handSprite.getWidth() * mainScale / 2,
                firstCellPos.y - handSprite.getHeight() * mainScale / 2,
                secondCellPos.x + handSprite.getWidth() * mainScale / 2,
                secondCellPos.y - handSprite.getHeight() * mainScale / 2);
        moveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                // The hex move uses the hand move's own duration and runs between the cell centers
                // without the hand offset, so the clone keeps pace under the hand.
                MoveModifier hexMoveModifier = new MoveModifier(pModifier.getDuration(),
                        firstCellPos.x,
                        firstCellPos.y,
                        secondCellPos.x,
                        secondCellPos.y
                );

                // The one-shot move comes off the clone when finished, so modifiers do not build
                // up over the loop.
                hexMoveModifier.setAutoUnregisterWhenFinished(true);

                hexMoveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        // The clone is snapped exactly onto the second cell's center once the move
                        // ends.
                        hex.setPosition(new PointF(secondCellPos.x, secondCellPos.y));
                    }
                });

                hex.registerEntityModifier(hexMoveModifier);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            }
        });

        // The order is: start delay, fade in, press, pause, drag, release with glow, pause,
        // fade-out. There is no tap or rotation in this hint.
        SequenceEntityModifier sequence = new SequenceEntityModifier(
                new DelayModifier(START_DELAY_TIME),
                alphaFadeInModifier,
                delayUpModifier,
                new DelayModifier(STATE_DELAY_TIME),
                moveModifier,
                delayDownModifier,
                new DelayModifier(STATE_DELAY_TIME),
                alphaFadeOutModifier);


        // The loop repeats forever. The fade-out and press listeners put the clone back to hidden
        // at the first cell, with the glow off, for each pass.
        LoopEntityModifier loop = new LoopEntityModifier(sequence);

        handSprite.registerEntityModifier(loop);
    }



    //endregion
}
