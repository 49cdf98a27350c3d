/*
 * Builds the pause overlay that GameScene.pauseGame opens as a child scene over the running level.
 * It dims the level behind it and draws the dialog. Three buttons hand control back to GameScene:
 * resume, restart, and exit to the level list. There are also sound and music toggles and an
 * optional no-ads button. The regular buttons get touches through registered touch areas, while
 * the scene touch listener hit-tests the two toggles. Layout constants are design values: x values
 * are multiplied by mainScale and y values by the display height scale.
 */
package com.dalnebex.hex.screens.game;

import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.popups.ErrorRequestPopup;
import com.dalnebex.hex.screens.widgets.MusicSwitchButton;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.screens.widgets.SoundSwitchButton;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

/**
 * Диалоговое окно во время паузы игры
 *
 */
public class GamePauseScene extends BaseScene {

    /**
     * Shared row of the three dialog buttons; for example, the play button lands at
     * (390*mainScale, 620*heightScale).
     */
    private static final int MENU_BUTTON_CENTER_Y = 620;
    private static final int MENU_BUTTON_PLAY_CENTER_X = 390;
    private static final int MENU_BUTTON_RESTART_CENTER_X = 140;
    private static final int MENU_BUTTON_EXIT_CENTER_X = 640;
    /**
     * Row of the sound and music toggles, scaled the same way as the button row.
     */
    private static final int SWITCH_BUTTON_CENTER_Y = 400;
    private static final int SWITCH_BUTTON_SOUND_CENTER_X = 270;
    private static final int SWITCH_BUTTON_MUSIC_CENTER_X = 525;
    /**
     * Opacity of the dimming rectangle, so the level behind stays partly visible.
     */
    private static final float BG_ALPHA = 0.7f;
    /**
     * Unscaled y of the no-ads caption; it is multiplied by mainScale like the x constants.
     */
    private static final int NO_ADS_BUTTON_TEXT_Y = 64;

    private GameScene gameScene = null;

    /**
     * Both stay null when the config hides the no-ads button, which is why hideNoAdsButton checks
     * them.
     */
    private ButtonSprite noAdsButton;
    private ShadowText noAdsButtonText;

    // Виджет звука
    private SoundSwitchButton soundSwitchButton = null;

    // Виджет музыки
    private MusicSwitchButton musicSwitchButton = null;

    // Слушатель для виджетов
    private IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {
        @Override
        public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
            // Only the press is checked. The sound toggle is tested before the music toggle, and
            // any touch outside both returns false, leaving it unhandled here.
            if (pSceneTouchEvent.isActionDown()) {
                if (soundSwitchButton.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
                    return soundSwitchButton.handleTouch(pScene, pSceneTouchEvent);
                }
                if (musicSwitchButton.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
                    return musicSwitchButton.handleTouch(pScene, pSceneTouchEvent);
                }
            }
            return false;
        }
    };

    public GamePauseScene(GameActivity activity, GameScene gameScene) {
        super(activity);

        this.gameScene = gameScene;

        // Order matters: the dimming rectangle and dialog background are attached first, so the
        // buttons and toggles attached later draw on top of them.
        initBackground();
        initButtons();
        initSwitchButtons();
        initNoAdsButton();

        // Set after initSwitchButtons, because the listener dereferences both toggle fields.
        setOnSceneTouchListener(sceneTouchListener);
        // With binding on, a touch area that received the press keeps getting the move and up
        // events of that gesture even after the finger leaves it.
        setTouchAreaBindingOnActionDownEnabled(true);

        // The result of showFullscreenAds is not used, so the pause dialog stays open whether or
        // not an ad appears.
        if (getConfig().getAdsSettings().isShowFSAdsOnPause()) {
            getActivity().showFullscreenAds(true);
        }

        StatisticsManager.registerGoogleAnalyticsView("Game Pause:" + gameScene.getLevelStartInfo().getLevelTitle());
    }

    /**
     * Back leaves to the level list instead of resuming the game, and returns true in every case.
     */
    @Override
    public boolean onBackClicked() {
        // При паузе возврат на страницу уровней
        gameScene.exitGame();
        return true;
    }

    /**
     * Works whether or not initNoAdsButton built the widgets, and only changes their visibility.
     */
    public void hideNoAdsButton() {
        if (noAdsButton != null) {
            noAdsButton.setVisible(false);
        }
        if (noAdsButtonText != null) {
            noAdsButtonText.setVisible(false);
        }
    }

    // Затемняющий фон
    private void initBackground() {
        // The scene paints no background of its own, so the level underneath shows through the
        // 0.7-alpha rectangle.
        setBackgroundEnabled(false);

        Rectangle transparentRect = getTextures().getRectangle(BG_ALPHA);
        transparentRect.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
        attachChild(transparentRect);
        // Static decoration, so per-frame updates are skipped.
        transparentRect.setIgnoreUpdate(true);

        // Центр под диалоговое окно
        Sprite pauseBg = getTextures().getGamePauseBgSprite();
        pauseBg.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
        pauseBg.setScale(mainScale);
        attachChild(pauseBg);
        pauseBg.setIgnoreUpdate(true);
    }

    // Кнопки в диалоге с паузой (Начать заново, Выйти к уровням, закрыть диалог)
    private void initButtons() {
        // Закрыть диалог
        ButtonSprite playButton = getTextures().getGamePlayButtonSprite();
        playButton.setScale(mainScale);
        // The three buttons share one row at design x 140, 390 and 640, scaled by mainScale; the
        // row height is scaled by the display height scale instead.
        playButton.setPosition(MENU_BUTTON_PLAY_CENTER_X*mainScale,getGM().getDisplayHeightScale()*MENU_BUTTON_CENTER_Y);
        playButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);

                // Clears this child scene and returns the game to the Playing state.
                gameScene.resumeGame();
            }
        });
        playButton.setIgnoreUpdate(true);
        // registerTouchArea makes the button receive touches, while attachChild only draws it, so
        // both calls are needed.
        registerTouchArea(playButton);
        attachChild(playButton);

        // Начать заново
        ButtonSprite restartButton = getTextures().getGameRestartButtonSprite();
        restartButton.setScale(mainScale);
        restartButton.setPosition(MENU_BUTTON_RESTART_CENTER_X*mainScale,getGM().getDisplayHeightScale()*MENU_BUTTON_CENTER_Y);
        restartButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);

                // Reloads the level from scratch, dropping any saved state.
                gameScene.restartGame();
            }
        });
        restartButton.setIgnoreUpdate(true);
        registerTouchArea(restartButton);
        attachChild(restartButton);

        // Выйти к уровням
        ButtonSprite exitButton = getTextures().getGameExitButtonSprite();
        exitButton.setScale(mainScale);
        exitButton.setPosition(MENU_BUTTON_EXIT_CENTER_X*mainScale,getGM().getDisplayHeightScale()*MENU_BUTTON_CENTER_Y);
        exitButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);

                // Saves the board unless the level is completed or in edit mode, then opens the
                // level list.
                gameScene.exitGame();
            }
        });
        exitButton.setIgnoreUpdate(true);
        registerTouchArea(exitButton);
        attachChild(exitButton);
    }

    // Виджеты звука и музыки
    private void initSwitchButtons() {
        // Taps on both toggles are routed by sceneTouchListener rather than by touch areas
        // registered here.
        soundSwitchButton = new SoundSwitchButton(getActivity(), mainScale);
        soundSwitchButton.setPosition(SWITCH_BUTTON_SOUND_CENTER_X*mainScale, getGM().getDisplayHeightScale()*SWITCH_BUTTON_CENTER_Y);
        soundSwitchButton.addToLayer(this);

        musicSwitchButton = new MusicSwitchButton(getActivity(), mainScale);
        musicSwitchButton.setPosition(SWITCH_BUTTON_MUSIC_CENTER_X*mainScale, getGM().getDisplayHeightScale()*SWITCH_BUTTON_CENTER_Y);
        musicSwitchButton.addToLayer(this);
    }

    // Инициализация кнопки отсутствия рекламы
    private void initNoAdsButton() {

        // Проверим, что необходимо показать кнопку
        if (!getConfig().getNoAdsSettings().isShowNoAdsButton()) {
            // Without the config flag no widget is created, and both fields stay null.
            return;
        }

        noAdsButton = getTextures().getGameRemoveAdsButtonSprite();
        noAdsButton.setScale(mainScale);
        // The center sits half the scaled height above y=0, so the button's edge rests on y=0; for
        // example, a 100-pixel texture at mainScale 1.5 is centered at y=75.
        noAdsButton.setPosition(getGM().getDisplayHalfWidth(), noAdsButton.getHeight()*mainScale/2);
        noAdsButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!getConfig().onNoAdsButtonClicked(getActivity())) {
                    // Если не показали диалог, то покажем окно ошибки
                    ErrorRequestPopup.showPopup(getActivity(), GamePauseScene.this);
                }
            }
        });
        noAdsButton.setIgnoreUpdate(true);

        noAdsButtonText = new ShadowText(getActivity().getString(getConfig().getNoAdsSettings().noAdsButtonTextId),
                HexGameTextureStorage.FontType.Text35, mainScale*2);
        noAdsButtonText.setColor(1f, 1f, 0f);
        // Shares the button's x, but its y is a fixed design value scaled by mainScale rather than
        // by the display height scale.
        noAdsButtonText.setPosition(noAdsButton.getX(), NO_ADS_BUTTON_TEXT_Y*mainScale);
        noAdsButtonText.addToLayer(this);

        registerTouchArea(noAdsButton);
        attachChild(noAdsButton);
    }

}
