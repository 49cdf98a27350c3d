/*
 * Loops a hint that shows dragging a hex from cell 1 to cell 4 and then tapping it to rotate it. A
 * hidden clone of cell 1's hex is placed on this scene. A sequence on the hand sprite shows the
 * clone at cell 1, starts a drag, and moves the hand toward cell 4; while the hand moves, the
 * clone is moved on the same path for the same time. The drag ends, then comes a tap that rotates
 * the clone. The fade-out hides the clone and puts the hand back at cell 1. Listener callbacks
 * share the captured start rotation and positions, and they put the clone back at cell 1 at the
 * start of each cycle.
 */
package com.dalnebex.hex.screens.game.tutorial;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.BoardHex;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.model.game.board.LineDirectionType;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.modifier.IModifier;

public class TutorialScene210 extends TutorialScene {
    //region Constructor

    protected TutorialScene210(GameActivity activity, GameScene gameScene, GameBoard gameBoard, ButtonSprite hintButton) {
        super(activity, gameScene, gameBoard, hintButton);
    }

    @Override
    protected String getHelpText() {
        return getActivity().getString(R.string.tutorial_210);
    }

    //endregion

    //region Animation

    @Override
    protected void initTutorialAnimation() {
        TiledSprite handSprite = getTextures().getTutorialHandTiledSprite();

        // The clone starts at cell 1 and stays hidden until the first press, so the board's own
        // hex object in that cell is never moved.
        final BoardHex hex = gameBoard.getCellByIndex(1).getHex().cloneHex();
        hex.setPosition(gameBoard.getCellByIndex(1).getCenter());
        // If updates were ignored, the hex move modifier registered during the drag would not be
        // stepped.
        hex.setIgnoreUpdate(false);
        hex.setVisible(false);
        hex.addToLayer(this);

        // The drag starts at cell 1's center and ends at cell 4's center. These points are
        // captured once and reused by every listener on every cycle.
        PointF firstCellPos = gameBoard.getCellByIndex(1).getCenter();
        PointF secondCellPos = gameBoard.getCellByIndex(4).getCenter();

        setHandModifier(handSprite, firstCellPos, secondCellPos, hex);

        sortChildren();
    }

    /**
     * Builds the drag-and-tap loop. Each cycle puts the clone back at the start cell with its
     * first rotation and shows it, moves it to the second cell, then rotates it one step.
     */
    @Override
    protected void setHandModifier(TiledSprite handSprite, final PointF firstCellPos, final PointF secondCellPos, final BoardHex hex) {
        // The rotation is read before any cycle runs, so each loop can turn the clone back from
        // the step it gained in the previous cycle.
        final LineDirectionType originalRotation = hex.getCurrentRotation();

        handSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The hand keeps the same offset from the hex center throughout. The move modifier below
        // uses this offset at both ends, so the hand stays in the same place relative to the hex
        // while dragging.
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

        // This is the last step of a cycle.
        AlphaModifier alphaFadeOutModifier = new AlphaModifier(ALPHA_TIME, 1f, 0f);
        alphaFadeOutModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                handSprite.setAlpha(0);

                // The hand goes back to the first cell while it is invisible. The MoveModifier
                // left it at the second cell, and without this the next fade-in would appear
                // there.
                handSprite.setPosition(firstCellPos.x + handSprite.getWidth() * mainScale / 2, firstCellPos.y - handSprite.getHeight() * mainScale / 2);

                if (hex != null) {
                    // The hex is hidden until the next press shows it again at the first cell.
                    hex.setVisible(false);
                    hex.setIgnoreUpdate(false);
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
                // On the press, the clone is reset to the start cell and to its captured rotation.
                // Drag mode starts and the clone becomes visible, so it appears under the hand
                // just as the hand changes tile.
                handSprite.setCurrentTileIndex(1);
                if (hex != null) {
                    hex.setPosition(firstCellPos);
                    hex.rotateTo(originalRotation, false, null);
                    hex.startDragging();
                    hex.setVisible(true);
                }
            }
        });

        DelayModifier delayUpModifier2 = new DelayModifier(STATE_DELAY_TIME);
        delayUpModifier2.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // The second press and release pair on the dropped hex is the tap that comes
                // before the rotation.
                handSprite.setCurrentTileIndex(1);
            }
        });
        DelayModifier delayDownModifier = new DelayModifier(STATE_DELAY_TIME);
        delayDownModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // The hand releases and the clone leaves drag mode at the second cell.
                handSprite.setCurrentTileIndex(0);
                if (hex != null) {
                    hex.endDragging();
                }
            }
        });
        DelayModifier delayDownModifier2 = new DelayModifier(STATE_DELAY_TIME);
        delayDownModifier2.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                handSprite.setCurrentTileIndex(0);
            }
        });

        // Both ends use the same half-size offset as the start position. For example, with cell 1
        // at (100, 200), a width and height of 80 and mainScale 1, the hand starts at (140, 160).
        MoveModifier moveModifier = new MoveModifier(MOVE_TIME,
                firstCellPos.x + handSprite.getWidth() * mainScale / 2,
                firstCellPos.y - handSprite.getHeight() * mainScale / 2,
                secondCellPos.x + handSprite.getWidth() * mainScale / 2,
                secondCellPos.y - handSprite.getHeight() * mainScale / 2);
        moveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                // A matching hex move is created each time the hand move starts, using the hand
                // move's own duration, so the clone tracks the hand step for step. It runs from
                // one cell center to the other, without the hand's offset.
                MoveModifier hexMoveModifier = new MoveModifier(pModifier.getDuration(),
                        firstCellPos.x,
                        firstCellPos.y,
                        secondCellPos.x,
                        secondCellPos.y
                );

                // The move is one-shot and comes off the clone when finished, so the clone does
                // not pile up modifiers across loop cycles.
                hexMoveModifier.setAutoUnregisterWhenFinished(true);

                hexMoveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        // The clone is snapped exactly onto the second cell's center once the hex
                        // move ends.
                        hex.setPosition(new PointF(secondCellPos.x, secondCellPos.y));
                    }
                });

                hex.registerEntityModifier(hexMoveModifier);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            }
        });

        DelayModifier delayRotateModifier = new DelayModifier(0.3f);
        delayRotateModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                // The clone turns one step as the final parallel step begins. The press listener
                // puts it back to originalRotation on the next cycle.
                hex.rotateNextAngle(true, null);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            }
        });

        // The order is: start delay, fade in, press, pause, drag, release, pause, a press and
        // release tap, then the fade-out running alongside the rotation. The order of steps in
        // this chain is the order on screen.
        SequenceEntityModifier sequence = new SequenceEntityModifier(
                new DelayModifier(START_DELAY_TIME),
                alphaFadeInModifier,
                delayUpModifier,
                new DelayModifier(STATE_DELAY_TIME),
                moveModifier,
                delayDownModifier,
                new DelayModifier(STATE_DELAY_TIME),
                delayUpModifier2,
                delayDownModifier2,
                new ParallelEntityModifier(
                        new SequenceEntityModifier(
                                new DelayModifier(STATE_DELAY_TIME),
                                alphaFadeOutModifier),
                        delayRotateModifier
                ));


        // The loop repeats the whole cycle. The fade-out and press listeners put the hand
        // position, the clone's visibility and the clone's rotation back for each new pass.
        LoopEntityModifier loop = new LoopEntityModifier(sequence);

        handSprite.registerEntityModifier(loop);
    }





    //endregion
}
