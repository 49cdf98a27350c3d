/*
 * Plays a looping hint animation that shows a hand tapping a hex so that the hex turns. A clone of
 * the hex in cell 3 goes onto this scene's layer, and a tiled hand sprite appears over it. One
 * entity-modifier sequence on the hand drives everything: it fades in, switches tiles twice for
 * the tap, and then fades out while the clone rotates one step. The loop never puts the clone's
 * rotation back, so the hex turns one step further on every cycle.
 */
package com.dalnebex.hex.screens.game.tutorial;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.BoardHex;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.modifier.IModifier;

public class TutorialScene21 extends TutorialScene {
    //region Constructor

    protected TutorialScene21(GameActivity activity, GameScene gameScene, GameBoard gameBoard, ButtonSprite hintButton) {
        super(activity, gameScene, gameBoard, hintButton);
    }

    @Override
    protected String getHelpText() {
        return getActivity().getString(R.string.tutorial_21);
    }

    //endregion

    //region Animation

    @Override
    protected void initTutorialAnimation() {
        TiledSprite handSprite = getTextures().getTutorialHandTiledSprite();

        // The animation works on a clone placed on this scene, not on the hex object held by board
        // cell 3.
        BoardHex fixedHex = gameBoard.getCellByIndex(3).getHex().cloneHex();
        fixedHex.setPosition(gameBoard.getCellByIndex(3).getCenter());
        fixedHex.addToLayer(this);

        // This is cell 3's center, because the clone was just moved there.
        PointF firstCellPos = fixedHex.getPosition();

        setHandModifier(handSprite, firstCellPos, fixedHex);

        // Sorting by z index makes the HAND_Z value set in setHandModifier take effect for the
        // hand attached there.
        sortChildren();

    }

    /**
     * Sets up the hand over the given point and registers one looping sequence on it. The rotation
     * callback takes the clone as the final `hex`, so every cycle turns that same clone.
     */
    private void setHandModifier(TiledSprite handSprite, PointF firstCellPos, final BoardHex hex) {

        // Standard source-alpha blending, so the alpha the modifiers set shows up as translucency.
        handSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The hand is shifted by half its scaled size: right by half the width and by half the
        // height in negative y. For example, a width of 120 at mainScale 0.5 adds 30 to x.
        handSprite.setPosition(firstCellPos.x + handSprite.getWidth() * mainScale / 2, firstCellPos.y - handSprite.getHeight() * mainScale / 2);
        // The hand starts fully transparent, so nothing shows during the START_DELAY_TIME wait
        // before the fade-in.
        handSprite.setAlpha(0);
        handSprite.setZIndex(HAND_Z);
        handSprite.setScale(mainScale);
        this.attachChild(handSprite);

        DelayModifier delayUpModifier = new DelayModifier(STATE_DELAY_TIME);
        delayUpModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // The hand switches to tile 1 after its first STATE_DELAY_TIME pause.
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
                // After a second pause the hand goes back to tile 0, which completes the tap.
                handSprite.setCurrentTileIndex(0);
            }
        });

        AlphaModifier alphaFadeInModifier = new AlphaModifier(ALPHA_TIME, 0f, 1f);
        alphaFadeInModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // Setting alpha explicitly at the end leaves exactly 1 once the fade is done.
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
                // Pins alpha at exactly 0, so the next loop cycle starts from a hidden hand.
                handSprite.setAlpha(0);
            }
        });

        // The rotation is triggered from onModifierStarted, so it fires at the very start of the
        // parallel step. The 0.15s delay only gives that branch a length.
        DelayModifier delayRotateModifier = new DelayModifier(0.15f);
        delayRotateModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                hex.rotateNextAngle(true, null);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            }
        });

        // Runs in order: start delay, fade in, tile 1, tile 0, and then two parallel branches. One
        // waits STATE_DELAY_TIME and fades out. The other rotates the hex at once. The parallel
        // step ends when the longer branch ends.
        SequenceEntityModifier sequence = new SequenceEntityModifier(
                new DelayModifier(START_DELAY_TIME),
                alphaFadeInModifier,
                delayUpModifier,
                delayDownModifier,
                new ParallelEntityModifier(
                        new SequenceEntityModifier(
                                new DelayModifier(STATE_DELAY_TIME),
                                alphaFadeOutModifier),
                        delayRotateModifier));


        // Each cycle starts the whole sequence again. The hand's alpha and tiles return to their
        // start values, but the clone's angle is never reset.
        LoopEntityModifier loop = new LoopEntityModifier(sequence);

        handSprite.registerEntityModifier(loop);
    }



    //endregion
}
