/*
 * Shows the level-completed screen over a finished game. Two background halves slide in from the
 * sides, then a title and a randomly chosen congratulation phrase fade in, and after that the boss
 * popup, the unlocked-pack popup or both may appear. The constructor builds every entity before
 * starting the animation, and each stage starts from the finish callback of the previous
 * animation. The next and exit buttons hand control back to the game scene or move on to the
 * game-completed scene, and an optional share button opens a share popup. Level ratings picked
 * elsewhere are sent to a server in the background through sendRate.
 */
package com.dalnebex.hex.screens.game;

import android.os.AsyncTask;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.level.PacksInfoManager;
import com.dalnebex.hex.model.level.StartGameInfo;
import com.dalnebex.hex.model.share.ShareManager;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.popups.BigPopupDialog;
import com.dalnebex.hex.screens.popups.PopupDialog;
import com.dalnebex.hex.screens.popups.SharePopup;
import com.dalnebex.hex.screens.popups.SmallPopupDialog;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.AppUtils;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;
import com.dalnebex.hex.utils.UpdateUtils;

import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class LevelCompletedScene extends BaseScene {


    private Sprite bgLeftSprite;
    private ShadowText titleText;
    private ShadowText congratsText;
    private ButtonSprite nextButton;
    private ButtonSprite exitButton;
    private static final int MENU_BUTTON_CENTER_Y = 140;
    private static final int MENU_BUTTON_EXIT_CENTER_X = 120;
    private static final int MENU_BUTTON_NEXT_CENTER_X = 260;
    private static final int BASE_PHRASES_PERCENT = 30;
    /**
     * Package-private so that RateLevelOptionListener can read the level title when it records a
     * rating.
     */
    StartGameInfo currentLevelInfo = null;
    private StartGameInfo nextLevelInfo = null;
    private PacksInfoManager.PackType unlockedPackType = null;
    private static final int CONGRATS_MARGIN = 0;
    private Sprite bgRightSprite;
    private ButtonSprite shareButton;
    private GameScene gameScene;

    private static final float FADE_TIME = .5f;
    private static final float ANIMATION_TIME = .5f;

    /**
     * Filled in by sendRate with, in order, the level title, the chosen rate, the app version
     * name, the build type and a fixed app id of 1.
     */
    private static final String SERVER_RATE_URL = "http://studio.example/crystalux/service/rate.php?level=%s&rate=%s&ver=%s&build=%s&appid=%d";

    /**
     * In the Basic pack, levels numbered at or below EASY_LEVELS draw easy phrases, levels above
     * HARD_LEVELS draw hard phrases, and levels in between draw only base phrases.
     */
    private static final int EASY_LEVELS = 10;
    private static final int HARD_LEVELS = 15;

    /**
     * The fields are assigned first because every init method reads them. initBackground must run
     * before initButtons, since the buttons attach to the background halves and use their heights.
     * initShare must run before playBgActions, which slides the share button only when it exists.
     */
    public LevelCompletedScene(GameActivity layerActivity, GameScene gameScene, final StartGameInfo currentLevelInfo, final StartGameInfo nextLevelInfo, final PacksInfoManager.PackType unlockedPack) {
        super(layerActivity);
        this.gameScene = gameScene;
        this.currentLevelInfo = currentLevelInfo;
        this.nextLevelInfo = nextLevelInfo;
        this.unlockedPackType = unlockedPack;
        initBackground();
        initButtons();
        initTitle();
        if (getConfig().getSocialSettings().isSharingEnabled)
            initShare();
        playBgActions();

        // Keeps a touch bound to the area it went down on for the rest of the gesture, even if the
        // finger leaves that area.
        setTouchAreaBindingOnActionDownEnabled(true);
        StatisticsManager.registerGoogleAnalyticsView("Level Completed:" + currentLevelInfo.getLevelTitle());
    }

    @Override
    public boolean onBackClicked() {
        exitGame();
        return true;
    }

    private void initBackground() {
        setBackgroundEnabled(false);
        bgLeftSprite = getTextures().getGameFinishLeftSprite();
        bgLeftSprite.setScale(mainScale);
        // Each half starts fully off screen, with its centre half a scaled width beyond the screen
        // edge; playBgActions later slides both halves inward.
        bgLeftSprite.setPosition(-bgLeftSprite.getWidth() * mainScale / 2f, getGM().getDisplayHalfHeight());

        bgRightSprite = getTextures().getGameFinishRightSprite();
        bgRightSprite.setScale(mainScale);
        bgRightSprite.setPosition(getGM().getDisplayWidth() + bgRightSprite.getWidth() * mainScale / 2f, getGM().getDisplayHalfHeight());
        attachChild(bgLeftSprite);
        attachChild(bgRightSprite);
    }

    private void initButtons() {
        // A next level whose getLevelInfo() is null means there is no next level, so no next
        // button is made; exitGame uses the same test to decide whether to show the game-completed
        // scene.
        if (nextLevelInfo.getLevelInfo() != null) {
            nextButton = getTextures().getGameNextButtonSprite();
            // The coordinates are local to the scaled right half, which is centred vertically on
            // screen. Half its height is the screen centre, subtracting the half display height
            // divided by mainScale reaches the screen bottom, and the last term raises the button
            // 140 design units, scaled to the display height, above that bottom.
            nextButton.setPosition(MENU_BUTTON_NEXT_CENTER_X, bgRightSprite.getHeight() / 2f - getGM().getDisplayHalfHeight() / mainScale + getGM().getDisplayHeightScale() * MENU_BUTTON_CENTER_Y / mainScale);
            nextButton.setOnClickListener(new ButtonSprite.OnClickListener() {
                @Override
                public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                    gameScene.nextLevel(nextLevelInfo);
                }
            });
            // The button never moves on its own, so it skips per-frame entity updates.
            nextButton.setIgnoreUpdate(true);
            registerTouchArea(nextButton);
            bgRightSprite.attachChild(nextButton);
        }

        exitButton = getTextures().getGameExitButtonSprite();
        // Uses the same bottom offset as the next button, but computed from the left half's
        // height.
        exitButton.setPosition(MENU_BUTTON_EXIT_CENTER_X, bgLeftSprite.getHeight() / 2f - getGM().getDisplayHalfHeight() / mainScale + getGM().getDisplayHeightScale() * MENU_BUTTON_CENTER_Y / mainScale);
        exitButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                exitGame();
            }
        });
        exitButton.setIgnoreUpdate(true);
        registerTouchArea(exitButton);
        bgLeftSprite.attachChild(exitButton);
    }

    private void initTitle() {
        //Create margin - bottom of titleText to top of congratsText
        float marginSize = CONGRATS_MARGIN * mainScale;

        //Text1
        titleText = new ShadowText(gameScene.getActivity().getString(R.string.game_levelCompleted),
                HexGameTextureStorage.FontType.Text100);

        //Text2 - congratsElement
        String congratsPhrase = getCongratsPhrase();
        congratsText = new ShadowText(congratsPhrase, HexGameTextureStorage.FontType.Text55);

        //Calculate
        float topZone = getGM().getDisplayHalfHeight() - getTextures().getGameCenterSprite().getHeight() / 2f * mainScale;
        int topPadding = (int) ((topZone - titleText.getHeight() - congratsText.getHeight() - marginSize) / 2f);
        // When the texts are taller than the zone the padding would be negative, so a fixed 5 is
        // used instead.
        if (topPadding < 0) {
            topPadding = 5;
        }

        //Position items
        //Text1
        titleText.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHeight() - topPadding - titleText.getHeight() / 2f);
        // The texts stay hidden until the background halves finish sliding; playMenuActions then
        // shows them and fades them in.
        titleText.setVisible(false);
        titleText.setStandartYellowColor();
        titleText.addToLayer(this);

        //Text2
        congratsText.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHeight() - topPadding - titleText.getHeight() - marginSize - congratsText.getHeight() / 2f);
        congratsText.setVisible(false);
        congratsText.addToLayer(this);
    }

    private void initShare() {
        shareButton = getTextures().getGameFinishShareSprite();
        shareButton.setScale(mainScale);
        // The button starts centred half its scaled height below the screen bottom, so it is fully
        // hidden.
        shareButton.setPosition(getGM().getDisplayHalfWidth(), -shareButton.getHeight() / 2f * mainScale);
        shareButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                openShareDialog();
            }
        });

        ShadowText shareText = new ShadowText(gameScene.getActivity().getString(R.string.game_levelCompletedShare),
                HexGameTextureStorage.FontType.Text45);
        // The button is scaled by mainScale, so its child text gets the inverse scale to keep its
        // own font size; it sits at 30% of the button's local height.
        shareText.setPosition(shareButton.getWidth() / 2f, shareButton.getHeight() * .3f);
        shareText.setScale(1 / mainScale);
        shareText.addToLayer(shareButton);

        registerTouchArea(shareButton);
        attachChild(shareButton);
    }

    private void playBgActions() {
        // Only the left slide has a listener, and it starts the menu stage; the right slide has
        // the same duration, so both halves arrive together.
        MoveXModifier moveXLeftModifier = new MoveXModifier(ANIMATION_TIME, bgLeftSprite.getX(), bgLeftSprite.getWidth() * mainScale / 2f);
        moveXLeftModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                playMenuActions();
            }
        });
        moveXLeftModifier.setAutoUnregisterWhenFinished(true);

        MoveXModifier moveXRightModifier = new MoveXModifier(ANIMATION_TIME, bgRightSprite.getX(), getGM().getDisplayWidth() - bgRightSprite.getWidth() * mainScale / 2f);
        moveXRightModifier.setAutoUnregisterWhenFinished(true);

        getGM().getSoundEngine().playSound(SoundEngine.SoundType.LevelCompleted);
        bgLeftSprite.registerEntityModifier(moveXLeftModifier);
        bgRightSprite.registerEntityModifier(moveXRightModifier);

        if (getConfig().getSocialSettings().isSharingEnabled && shareButton != null) {
            // Animating y from its negative to its positive value moves the button from hidden
            // below the bottom to resting with its lower edge on the screen bottom.
            MoveYModifier moveYTopModifier = new MoveYModifier(ANIMATION_TIME, shareButton.getY(), -shareButton.getY());
            moveYTopModifier.setAutoUnregisterWhenFinished(true);
            shareButton.registerEntityModifier(moveYTopModifier);
        }
    }

    private void playMenuActions() {
        // The texts become visible while the fade starts them at alpha 0, so they do not flash at
        // full opacity.
        titleText.setVisible(true);
        congratsText.setVisible(true);
        AlphaModifier fadeModifier = new AlphaModifier(FADE_TIME, 0f, 1f);
        fadeModifier.setAutoUnregisterWhenFinished(true);
        fadeModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // Alpha is set to exactly 1 once the fade ends. The boss popup takes priority, and
                // the unlock popup is shown here only when no boss popup appeared; otherwise the
                // boss popup's Later button shows it.
                titleText.setAlpha(1);
                congratsText.setAlpha(1);
                if (!showBossPopup())
                    showUnlockPopup();
            }
        });

        titleText.registerEntityModifier(fadeModifier);
        // The phrase gets its own copy of the modifier so each text runs its own fade; the
        // listener belongs to the original, which is registered on the title.
        congratsText.registerEntityModifier(fadeModifier.deepCopy());

        rateLevel();
    }

    private String getCongratsPhrase() {
        // A boss as the next level selects the before-boss phrase, and a boss as the current level
        // selects the after-boss phrase. Only otherwise is a phrase drawn at random from the base,
        // easy and hard arrays.
        String phrase;
        if (nextLevelInfo.isLevelBoss()) {
            phrase = getActivity().getString(R.string.game_beforeBossCongrats);
        } else if (currentLevelInfo.isLevelBoss()) {
            phrase = getActivity().getString(R.string.game_afterBossCongrats);
        } else {
            String[] baseCongrats = getActivity().getResources().getStringArray(R.array.game_baseCongrats);
            String[] easyCongrats = getActivity().getResources().getStringArray(R.array.game_easyCongrats);
            String[] hardCongrats = getActivity().getResources().getStringArray(R.array.game_hardCongrats);

            int baseChance = BASE_PHRASES_PERCENT, easyChance = 0, hardChance = 0;
            if (currentLevelInfo.getPack() == PacksInfoManager.PackType.Basic) {
                int level = 0;
                try {
                    // If the title cannot be parsed, level stays 0, which counts as an easy level.
                    level = Integer.parseInt(UpdateUtils.titleNew2Old(currentLevelInfo.getLevelTitle()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (level > HARD_LEVELS) {
                    hardChance = 100 - baseChance;
                } else if (level <= EASY_LEVELS) {
                    easyChance = 100 - baseChance;
                }
            } else {
                hardChance = 100 - baseChance;
            }
            // The base share is recalculated from the other two. For Basic level 5 it gives easy
            // 70 and base 30, so rndValue 0 to 29 picks a base phrase and 30 to 99 an easy one.
            // Level 12 leaves base at 100, and any other pack gives hard 70.
            baseChance = 100 - easyChance - hardChance;

            Random rnd = new Random();
            int rndValue = rnd.nextInt(100);
            if (rndValue < baseChance) {
                phrase = baseCongrats[rnd.nextInt(baseCongrats.length)];
            } else if (rndValue < baseChance + easyChance) {
                phrase = easyCongrats[rnd.nextInt(easyCongrats.length)];
            } else {
                phrase = hardCongrats[rnd.nextInt(hardCongrats.length)];
            }
        }

        return phrase;
    }

    // Level rating is currently disabled.
    private void rateLevel() {
    }

    /**
     * Package-private so that RateLevelOptionListener can submit the chosen rate. The request runs
     * as an AsyncTask through AppUtils.runTask, off the calling thread.
     */
    final void sendRate(final String rate) {
        AsyncTask<Void, Void, Void> sendRateTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL url = new URL(String.format(SERVER_RATE_URL,
                            currentLevelInfo.getLevelTitle(),
                            rate,
                            getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName,
                            getConfig().getBuildType().toString(),
                            1));
                    // Opening the response stream is what sends the request, and its body is
                    // ignored. Any failure, including a missing package info, is printed and
                    // dropped.
                    URLConnection connection = url.openConnection();
                    if (connection.getInputStream() != null) {
                        connection.getInputStream().close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        };
        AppUtils.runTask(sendRateTask);
    }

    /**
     * Shown only the first time a boss is the next level. The level is marked visible before the
     * dialog opens, so the popup never repeats.
     */
    private boolean showBossPopup() {
        boolean shown = false;
        if (nextLevelInfo.isLevelBoss() && !getProgressPrefs().isLevelVisible(nextLevelInfo.getLevelTitle())) {
            shown = true;
            getProgressPrefs().setLevelVisible(nextLevelInfo.getLevelTitle());
            SmallPopupDialog bossDialog = new SmallPopupDialog(getActivity());
            bossDialog.setModal(true);
            bossDialog.setButtonMode(PopupDialog.ButtonsMode.TwoButtons)
                    .setMessage(getActivity().getString(R.string.game_boss_msg))
                    .setLeftText(getActivity().getString(R.string.game_boss_boss))
                    .setLeftYellowText(true)
                    .setLeftListener(new ButtonSprite.OnClickListener() {
                        @Override
                        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                            gameScene.nextLevel(nextLevelInfo);
                        }
                    })
                    .setRightText(getActivity().getString(R.string.util_later))
                    .setRightYellowText(false)
                    .setRightListener(new ButtonSprite.OnClickListener() {
                        @Override
                        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                            // Later moves on to the unlock popup, so a pack unlock is still
                            // announced after the boss prompt.
                            showUnlockPopup();
                        }
                    })
                    .show(this);
        }
        return shown;
    }

    /**
     * Returns whether a dialog was shown. Try now opens the levels scene for the unlocked pack,
     * passing an empty string.
     */
    private boolean showUnlockPopup() {
        boolean shown = false;
        if (unlockedPackType != null) {
            shown = true;
            BigPopupDialog unlockedDialog = new BigPopupDialog(getActivity());
            unlockedDialog.setTitle(getActivity().getString(R.string.packs_unlocked_title))
                    .setImage(getTextures().getPackSprite(unlockedPackType))
                    .setButtonMode(PopupDialog.ButtonsMode.TwoButtons)
                    .setMessage(String.format(getActivity().getString(R.string.packs_unlocked_desc), getActivity().getString(unlockedPackType.getTitleResId())))
                    .setLeftText(getActivity().getString(R.string.util_tryNow))
                    .setLeftYellowText(true)
                    .setLeftListener(new ButtonSprite.OnClickListener() {
                        @Override
                        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                            getGM().runScene(HexGameManager.SceneType.LevelsScene, getActivity(), unlockedPackType, "");
                        }
                    })
                    .setRightText(getActivity().getString(R.string.util_later))
                    .setRightYellowText(false)
                    .show(this);
        }
        return shown;
    }

    private void exitGame() {
        // When the last level is finished and its title is not yet recorded as completed, the
        // completion is saved before switching, so the game-completed scene appears only once per
        // title. In every other case control goes back to the game scene's exit.
        if (nextLevelInfo.getLevelInfo() == null && !getProgressPrefs().isGameCompleted(currentLevelInfo.getLevelTitle())) {
            getProgressPrefs().setGameCompleted(currentLevelInfo.getLevelTitle());
            getGM().runScene(HexGameManager.SceneType.GameCompletedScene, getActivity(), currentLevelInfo.getLevelTitle());
        } else {
            gameScene.exitGame();
        }
    }

    private void openShareDialog() {
        SharePopup sharePopup = new SharePopup(getActivity(), ShareManager.ShareType.LevelCompleted, currentLevelInfo.getLevelTitle());
        sharePopup.show(this);
    }
}
