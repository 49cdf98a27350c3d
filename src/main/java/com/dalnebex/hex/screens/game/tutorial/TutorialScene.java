/*
 * Overlay scene shown on top of a running level to teach a move; each lesson is a subclass.
 * createTutorialScene maps a level title to its subclass. The constructor builds a dimming
 * backdrop, lets the subclass set up its animation, adds optional help text and installs a touch
 * listener. Any touch-down or the back key calls gameScene.resumeGame. Subclasses get two helpers.
 * setHandModifier loops a hand sprite that presses, drags an optional hex copy between two points
 * and releases it. setArrowModifier moves an arrow back and forth without end.
 */
package com.dalnebex.hex.screens.game.tutorial;

import android.graphics.PointF;

import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.model.game.board.BoardHex;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.StatisticsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

/**
 * Сцена с обучением для уровней
 */
public abstract class TutorialScene extends BaseScene {

    private static final float BG_ALPHA = 0.4f; //насколько подсветить игровое поле...
    protected static final float START_DELAY_TIME = 1f; //обычно с этого начинается ани, но не всегда...
    protected static final float MOVE_TIME = 1f; //время перемещения руки или фишки
    protected static final float STATE_DELAY_TIME = 0.5f; //время между переходами между состояниями...
    protected static final float ALPHA_TIME = 0.3f;
    protected static final int HAND_Z = 30;//слой для руки
    /**
     * Multiplied by the display height scale to give the help text's y; at scale 2 the text sits
     * at 120.
     */
    private static final int BASE_HELP_TEXT_Y = 60;

    //стрелочки для тех уроков котрые про кнопку и сложность
    public static final float ARROW_MOVE_TIME = 1.5f;
    public static final int BASE_ARROW_MOVE_DISTANCE = 50;//далеко утащим стрелочку...

    /**
     * Must list the same titles as the if chain in createTutorialScene: a title only here yields
     * null, and a title only in the chain is never reached.
     */
    private static final List<String> tutorialLevels = new ArrayList<String>(Arrays.asList(
            "1-1", "1-3", "1-4", "1-5",
            "2-1", "2-2", "2-10", "2-31", "2-32"));

    protected ButtonSprite hintButton;
    protected GameBoard gameBoard;
    private GameScene gameScene;

    protected TutorialScene(GameActivity activity, GameScene gameScene, GameBoard gameBoard, ButtonSprite hintButton) {
        super(activity);
        this.gameScene = gameScene;
        this.gameBoard = gameBoard;
        this.hintButton = hintButton;
        // The hooks run from this constructor, before any subclass constructor body or field
        // initializer. They can use gameScene, gameBoard and hintButton, which are assigned above,
        // but not fields a subclass declares itself.
        initBackground();
        initTutorialAnimation();
        initHelpText();
        // sceneTouchListener is set by an instance field initializer, so it already holds its
        // value when the constructor body runs, even though it is declared further down.
        setOnSceneTouchListener(sceneTouchListener);
        // With binding on, move and up events go to the touch area that received the down event.
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    /**
     * фабрика обучалок
     *
     * @param levelTitle генерируемое по уровню
     * @return tutorial scene либо null, если на этот уровень спрайт не сдела
     */
    public static TutorialScene createTutorialScene(GameActivity activity, GameScene gameScene,
                                                    GameBoard gameBoard, String levelTitle, ButtonSprite hintButton) {
        TutorialScene scene = null;

        // A null or unlisted title returns null without logging a view.
        if (tutorialLevels.contains(levelTitle)) {
            // Logged each time a scene is requested for a listed title.
            StatisticsManager.registerGoogleAnalyticsView("Tutorial:" + levelTitle);
            if (levelTitle.equals("1-1")) scene = new TutorialScene1(activity, gameScene, gameBoard, hintButton);
            else if (levelTitle.equals("1-3")) scene = new TutorialScene3(activity, gameScene, gameBoard, hintButton);
            else if (levelTitle.equals("1-4")) scene = new TutorialScene4(activity, gameScene, gameBoard, hintButton);
            else if (levelTitle.equals("1-5")) scene = new TutorialScene5(activity, gameScene, gameBoard, hintButton);
            else if (levelTitle.equals("2-1")) scene = new TutorialScene21(activity, gameScene, gameBoard, hintButton);
            else if (levelTitle.equals("2-2")) scene = new TutorialScene22(activity, gameScene, gameBoard, hintButton);
            else if (levelTitle.equals("2-10")) scene = new TutorialScene210(activity, gameScene, gameBoard, hintButton);
            else if (levelTitle.equals("2-31")) scene = new TutorialScene231(activity, gameScene, gameBoard, hintButton);
            else if (levelTitle.equals("2-32")) scene = new TutorialScene232(activity, gameScene, gameBoard, hintButton);
        }
        return scene;
    }

    @Override
    public boolean onBackClicked() {
        // Returning true marks the back key as handled here.
        gameScene.resumeGame();
        return true;
    }

    /**
     * простенький полупрозрачный бэкграундик
     */
    private void initBackground() {
        // With the scene background off, this scene does not clear what is drawn beneath it, so
        // the level stays visible through the translucent rectangle.
        setBackgroundEnabled(false);
        // The rectangle is centred on the display and never changes, so its updates are skipped.
        Rectangle transparentRect = getTextures().getRectangle(BG_ALPHA);
        transparentRect.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
        transparentRect.setIgnoreUpdate(true);
        attachChild(transparentRect);
    }

    /**
     * генерируем текст для помощи (если он есть)
     */
    private void initHelpText() {
        String helpTextString = getHelpText();
        // A subclass returns null to show no help text.
        if (helpTextString != null) {
            //нарисуем текст обучающий!!!
            ShadowText helpText = new ShadowText(helpTextString,
                    HexGameTextureStorage.FontType.Text55, 2f * mainScale);
            helpText.setPosition(getGM().getDisplayHalfWidth(),
                    BASE_HELP_TEXT_Y * getGM().getDisplayHeightScale());
            helpText.setStandartYellowColor();
            helpText.setIgnoreUpdate(true);
            helpText.addToLayer(this);
        }
    }

    /**
     * навесить modifier для анимации руки
     *
     * @param handSprite     спрайт
     * @param firstCellPos   координаты центра цилнутой ячейки
     * @param secondCellPos  координаты куда перетащить (центр)
     * @param hex            спрайт, который перетаскиаем, или null
     */
    protected void setHandModifier(final TiledSprite handSprite, final PointF firstCellPos,
                                   final PointF secondCellPos, final BoardHex hex) {
        // The hex is added to this scene hidden, and its updates are turned on so that the move
        // modifier registered on it later actually runs.
        if (hex != null) {
            hex.setVisible(false);
            hex.addToLayer(this);
            hex.setIgnoreUpdate(false);
        }

        handSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The hand is offset from the cell centre by half its scaled size; with a width of 100 and
        // mainScale 1.2 it sits 60 to the right. Every hand position below uses the same offset,
        // so the hand keeps the same place relative to the hex throughout.
        handSprite.setPosition(
                firstCellPos.x + handSprite.getWidth() * mainScale / 2,
                firstCellPos.y - handSprite.getHeight() * mainScale / 2);
        handSprite.setAlpha(0f);
        // The z index takes effect only once the parent sorts its children, as TutorialScene1 does
        // with sortChildren after calling this method.
        handSprite.setZIndex(HAND_Z); //30й слой...
        handSprite.setScale(mainScale);
        attachChild(handSprite);

        //запилим модификаторы

        //сперва появление
        AlphaModifier alphaFadeInModifier = new AlphaModifier(ALPHA_TIME, 0f, 1f);
        alphaFadeInModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // Pins alpha to exactly 1 at the end of the fade.
                handSprite.setAlpha(1f);
            }
        });

        //по завершению можно убрать
        AlphaModifier alphaFadeOutModifier = new AlphaModifier(ALPHA_TIME, 1f, 0f);
        alphaFadeOutModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // Resets alpha and position so the next loop iteration starts hidden at the first
                // cell.
                handSprite.setAlpha(0f);
                handSprite.setPosition(
                        firstCellPos.x + handSprite.getWidth() * mainScale / 2,
                        firstCellPos.y - handSprite.getHeight() * mainScale / 2);
            }
        });

        //задержка перед кликом руки
        DelayModifier delayUpModifier = new DelayModifier(STATE_DELAY_TIME);
        delayUpModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // Tile 1 is the frame shown while the hand is pressed; tile 0 is restored at
                // release.
                handSprite.setCurrentTileIndex(1);
                if (hex != null) {
                    // The copy appears at the first cell only at the press and hides again at
                    // release, so it is visible only during the drag.
                    hex.setPosition(firstCellPos);
                    hex.startDragging();
                    hex.setVisible(true);
                }
            }
        });

        //задержка перед отпусканием руки
        DelayModifier delayDownModifier = new DelayModifier(STATE_DELAY_TIME);
        delayDownModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                handSprite.setCurrentTileIndex(0);
                if (hex != null) {
                    hex.endDragging();
                    hex.setVisible(false);
                }
            }
        });

        //перемещение руки или перетаскиваемого хекса
        MoveModifier moveModifier = new MoveModifier(MOVE_TIME,
                firstCellPos.x + handSprite.getWidth() * mainScale / 2,
                firstCellPos.y - handSprite.getHeight() * mainScale / 2,
                secondCellPos.x + handSprite.getWidth() * mainScale / 2,
                secondCellPos.y - handSprite.getHeight() * mainScale / 2);
        moveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                if (hex != null) {
                    //переносим гекс...
                    MoveModifier hexMoveModifier = new MoveModifier(pModifier.getDuration(),
                            firstCellPos.x, firstCellPos.y, secondCellPos.x, secondCellPos.y);
                    hexMoveModifier.setAutoUnregisterWhenFinished(true);
                    hexMoveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            // Snaps the hex to the exact target when the move ends.
                            hex.setPosition(new PointF(secondCellPos.x, secondCellPos.y));
                        }
                    });
                    hex.registerEntityModifier(hexMoveModifier);
                }

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

            }
        });

        // One cycle lasts 1 + 0.3 + 0.5 + 0.5 + 1 + 0.5 + 0.5 + 0.3 = 4.6 seconds: wait, fade in,
        // pause then press, pause, drag, pause then release, pause, fade out. The order matters,
        // since delayUpModifier's callback shows the hex before moveModifier starts moving it.
        SequenceEntityModifier sequence = new SequenceEntityModifier(new DelayModifier(START_DELAY_TIME),
                alphaFadeInModifier, delayUpModifier, new DelayModifier(STATE_DELAY_TIME),
                moveModifier, delayDownModifier, new DelayModifier(STATE_DELAY_TIME), alphaFadeOutModifier);
        // With no count given, the loop repeats without end.
        LoopEntityModifier loop = new LoopEntityModifier(sequence);

        handSprite.registerEntityModifier(loop);
    }

    /**
     * Завернуть стрелку, чтобы она двигалась туда-обратно...
     */
    protected void setArrowModifier(Sprite arrowSprite, float startX, float startY,
                                    float finishX, float finishY) {
        // Each leg takes 1.5 s, so the arrow is back at its start every 3 s.
        SequenceEntityModifier sequence = new SequenceEntityModifier(
                new MoveModifier(ARROW_MOVE_TIME, startX, startY, finishX, finishY),
                new MoveModifier(ARROW_MOVE_TIME, finishX, finishY, startX, startY));
        LoopEntityModifier loop = new LoopEntityModifier(sequence);
        arrowSprite.registerEntityModifier(loop);
    }

    //получить текст по первым урокам
    protected abstract String getHelpText();

    //инициализация всяких штук под конкретный урок
    protected abstract void initTutorialAnimation();

    /**
     * слушатель... клик = продолжить игру...
     */
    private IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {
        @Override
        public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
            // Only the down action resumes the game; returning false reports the event as not
            // consumed by this listener.
            if (pSceneTouchEvent.isActionDown()) {
                gameScene.resumeGame();
            }
            return false;
        }
    };
}
