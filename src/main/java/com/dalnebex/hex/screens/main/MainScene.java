/*
 * Builds the main menu scene: a background, a bottom panel with sound and music toggles on either
 * side of a settings button, a centred play button that opens the packs scene, and optional
 * social-page buttons. After the layout is built, the constructor runs a chain of startup popups
 * in a fixed order: activity flag notice, version-upgrade hint bonus, recommendation banner, then
 * saved-game resume. The chain stops at the first step that opens a dialog, and that dialog's
 * button resumes it from the following step. The two toggles are not registered touch areas; the
 * scene touch listener hit-tests them by hand.
 */
package com.dalnebex.hex.screens.main;

import com.batch.android.Batch;
import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.model.level.StartGameInfo;
import com.dalnebex.hex.model.share.ShareManager;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.popups.PopupDialog;
import com.dalnebex.hex.screens.popups.SmallPopupDialog;
import com.dalnebex.hex.screens.widgets.MusicSwitchButton;
import com.dalnebex.hex.screens.widgets.RecomendationBanner;
import com.dalnebex.hex.screens.widgets.SoundSwitchButton;
import com.dalnebex.hex.utils.AppUtils;
import com.dalnebex.hex.utils.NetworkUtils;
import com.dalnebex.hex.utils.SaveStateUtils;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;

import java.util.Collections;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;

public class MainScene extends BaseScene {
    /**
     * Kept as fields because the scene touch listener hit-tests these two toggles on every
     * action-down event.
     */
    private SoundSwitchButton soundSwitchButton;
    private MusicSwitchButton musicSwitchButton;

    /**
     * Set in initBottomPanel before initSettingsButton reads it, so the settings button shares the
     * toggles' vertical centre.
     */
    private float bottomPanelCenterY;
    /**
     * Distance of each toggle's centre from its side edge; the sound toggle uses it from the left
     * and the music toggle from the right.
     */
    private float slotCenterX;

    /**
     * Scaled by the display height scale, unlike the other base values, which are scaled by
     * mainScale.
     */
    private static final int BASE_PLAY_Y = 550;
    private static final int BASE_SOUND_CENTER_X = 105;

    /**
     * Each button's y is the display height minus this value times mainScale; for example,
     * mainScale 1.5 gives 77 * 1.5 = 115.5.
     */
    private static final int SOCIAL_BTN_Y = 77;
    private static final int FACEBOOK_BTN_X = 70;
    private static final int TWITTER_BTN_X = 180;
    private static final int VK_BTN_X = 290;

    public MainScene(GameActivity activity) {
        super(activity);

        initBackgroundSprite(getTextures().getMainBgSprite());
        initBottomSprite();
        initBottomPanel();
        initPlayButton();
        initSocialButtons();

        // sceneTouchListener is an instance field initializer, so it has already run by this point
        // in the constructor body and is not null.
        setOnSceneTouchListener(sceneTouchListener);
        setTouchAreaBindingOnActionDownEnabled(true);

        // Each step returns true only when it opened a dialog, and that dialog's button continues
        // the chain from the next step, so the steps are never all shown at once.
        if (!openAppGratisDialog())
            if (!checkVersionUpdated())
                if (!openNDDialog())
                    openSavedGameDialog();

        // Registers the activity as the Batch unlock listener before starting the Batch session
        // for it.
        Batch.Unlock.setUnlockListener(getActivity());
        Batch.onStart(getActivity());

        // Report the main screen view to analytics.
        StatisticsManager.registerGoogleAnalyticsView("Main");
    }

    private void initBottomPanel() {
        // Half the scaled panel height, so items centred here sit in the middle of the bottom
        // panel.
        bottomPanelCenterY = BASE_BOTTOM_PANEL_HEIGHT * mainScale / 2;
        // For example, mainScale 2 gives 210, so the sound toggle sits at x = 210 and the music
        // toggle at display width minus 210.
        slotCenterX = BASE_SOUND_CENTER_X * mainScale;

        soundSwitchButton = new SoundSwitchButton(getActivity(), mainScale);
        soundSwitchButton.setPosition(slotCenterX, bottomPanelCenterY);
        soundSwitchButton.addToLayer(this);

        musicSwitchButton = new MusicSwitchButton(getActivity(), mainScale);
        musicSwitchButton.setPosition(getGM().getDisplayWidth() - slotCenterX, bottomPanelCenterY);
        musicSwitchButton.addToLayer(this);

        initSettingsButton();
    }

    private void initSettingsButton() {
        ButtonSprite settingsButton = getTextures().getMainSettingsButtonSprite();

        settingsButton.setPosition(getGM().getDisplayHalfWidth(), bottomPanelCenterY);
        settingsButton.setScale(mainScale);

        settingsButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                getGM().runScene(HexGameManager.SceneType.SettingsScene, getActivity());
            }
        });

        attachChild(settingsButton);
        registerTouchArea(settingsButton);
        // The button is static, so it is excluded from per-frame updates; it stays registered as a
        // touch area.
        settingsButton.setIgnoreUpdate(true);
    }

    private void initPlayButton() {
        ButtonSprite playButton = getTextures().getMainPlayButtonSprite();
        // Horizontal position is the screen centre; vertical position follows screen height, while
        // size follows mainScale.
        playButton.setPosition(getGM().getDisplayHalfWidth(), BASE_PLAY_Y * getGM().getDisplayHeightScale());
        playButton.setScale(mainScale);
        playButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                getGM().runScene(HexGameManager.SceneType.PacksScene, getActivity());
            }
        });

        attachChild(playButton);
        registerTouchArea(playButton);
        playButton.setIgnoreUpdate(true);
    }

    private void initSocialButtons() {

        // The whole social row is skipped when the config hides it; the third button also needs
        // its own flag.
        if (getConfig().getSocialSettings().showSocialBlock) {

            ButtonSprite fbButton = getTextures().getMainFBButtonSprite();
            fbButton.setPosition(FACEBOOK_BTN_X * mainScale, getGM().getDisplayHeight() - SOCIAL_BTN_Y * mainScale);
            fbButton.setScale(mainScale);
            fbButton.setOnClickListener(new ButtonSprite.OnClickListener() {
                @Override
                public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                    // The page link is read from the config at click time, not when the button is
                    // built.
                    NetworkUtils.openExternalUri(getActivity(), getConfig().getSocialSettings().facebookPageLink);
                    StatisticsManager.registerEvent(StatisticsManager.EventCategory.Social,
                            "OpenPage",
                            Collections.singletonMap("Network", ShareManager.ShareNetwork.Facebook.toString()), true);
                }
            });

            attachChild(fbButton);
            registerTouchArea(fbButton);
            fbButton.setIgnoreUpdate(true);

            ButtonSprite twButton = getTextures().getMainTWButtonSprite();
            twButton.setPosition(TWITTER_BTN_X * mainScale, getGM().getDisplayHeight() - SOCIAL_BTN_Y * mainScale);
            twButton.setScale(mainScale);
            twButton.setOnClickListener(new ButtonSprite.OnClickListener() {
                @Override
                public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                    NetworkUtils.openExternalUri(getActivity(), getConfig().getSocialSettings().twitterPageLink);
                    StatisticsManager.registerEvent(StatisticsManager.EventCategory.Social,
                            "OpenPage",
                            Collections.singletonMap("Network", ShareManager.ShareNetwork.Twitter.toString()), true);
                }
            });

            attachChild(twButton);
            registerTouchArea(twButton);
            twButton.setIgnoreUpdate(true);

            // Only this button has a separate config switch; the first two depend only on
            // showSocialBlock.
            if (getConfig().getSocialSettings().showVKButton) {
                ButtonSprite vkButton = getTextures().getMainVKButtonSprite();
                vkButton.setPosition(VK_BTN_X * mainScale, getGM().getDisplayHeight() - SOCIAL_BTN_Y * mainScale);
                vkButton.setScale(mainScale);
                vkButton.setOnClickListener(new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                        NetworkUtils.openExternalUri(getActivity(), getConfig().getSocialSettings().vkPageLink);
                        StatisticsManager.registerEvent(StatisticsManager.EventCategory.Social,
                                "OpenPage",
                                Collections.singletonMap("Network", ShareManager.ShareNetwork.VK.toString()), true);
                    }
                });

                attachChild(vkButton);
                registerTouchArea(vkButton);
                vkButton.setIgnoreUpdate(true);
            }
        }
    }

    /**
     * Returns true only when it granted upgrade hints and showed the dialog; every other path,
     * including an exception, returns false so the caller's chain continues.
     */
    private boolean checkVersionUpdated() {
        try {
            int curVersionCode = AppUtils.getAppVersionCode(getActivity());
            int lastSavedVersionCode = getProgressPrefs().getVersionCode();

            // A stored code of 0 is treated as first run: the current code is recorded and no
            // bonus is given.
            if (lastSavedVersionCode == 0) {
                getProgressPrefs().setVersionCode(curVersionCode);
            } else if (lastSavedVersionCode != curVersionCode) {
                // The new code is saved before the bonus, so a later call on the same version
                // finds them equal and grants nothing. For example, stored 41, current 42 and
                // upgradeHints 5 add 5 hints once.
                getProgressPrefs().setVersionCode(curVersionCode);
                int upgradeHints = getConfig().getHintsSettings().upgradeHints;
                // No bonus or dialog when the configured amount is zero or less, or when hints are
                // already unlimited; the version code is still updated.
                if (upgradeHints > 0 && !getProgressPrefs().isHintsUnlimited()) {
                    getProgressPrefs().changeHintsCount(upgradeHints);
                    SmallPopupDialog dialog = new SmallPopupDialog(getActivity());
                    dialog.setButtonMode(PopupDialog.ButtonsMode.OneButton)
                            .setMessage(String.format(getActivity().getString(R.string.common_upgraded), upgradeHints))
                            .setLeftText(getActivity().getString(R.string.util_ok))
                            .setLeftYellowText(true)
                            .setLeftListener(new ButtonSprite.OnClickListener() {
                                @Override
                                public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                                    // Continues the chain after this step, skipping the earlier
                                    // flag notice.
                                    if (!openNDDialog())
                                        openSavedGameDialog();
                                }
                            })
                            .show(this);

                    // Logs the granted amount to analytics under the Upgrade resource type.
                    StatisticsManager.registerResource(StatisticsManager.ResourceItemType.Upgrade,
                            HexApp.getApp().getConfigurator().getHintsSettings().upgradeHints, "UpgradeHints");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Last step of the chain; it shows nothing when no valid saved state exists.
     */
    private void openSavedGameDialog() {
        SaveStateUtils saveStateUtils = getSaveStateUtils();
        // Moves a single game saved in the progress prefs into SaveStateUtils, then clears the
        // prefs so the move happens only once.
        if (getProgressPrefs().getGameSavedFile() != null) {
            String levelFile = getProgressPrefs().getGameSavedFile();
            String gameState = getProgressPrefs().getGameSavedState();

            saveStateUtils.addState(levelFile, gameState);

            getProgressPrefs().setGameSavedState(null);
            getProgressPrefs().setGameSavedFile(null);
        }

        if (!saveStateUtils.hasSavedState())
            return;

        // The chain can also be resumed from dialog callbacks; this check shows the resume dialog
        // only while the manager reports the splash or main scene as current.
        if (getGM().getCurrentScene() != HexGameManager.SceneType.SplashScene && getGM().getCurrentScene() != HexGameManager.SceneType.MainScene)
            return;

        LevelListItemInfo levelInfo;
        SaveStateUtils.SavedState savedState;

        // The level list must be loaded before getLevelByFilename can match saved files against
        // it.
        getGM().getPlayer().loadLevelsList(getActivity());

        // Drop saved states whose level no longer exists until a valid one is found.
        do {
            // Only reached while states exist, because of the hasSavedState check above. For
            // example, with states A (level gone) and B, the first pass removes A and the second
            // finds B.
            savedState = saveStateUtils.getLastState();
            levelInfo = getGM().getPlayer().getLevelByFilename(savedState.file);

            if (levelInfo == null)
                saveStateUtils.removeState(savedState.file);

        } while (levelInfo == null && saveStateUtils.hasSavedState());

        // Every saved state pointed at a missing level and has been removed.
        if (levelInfo == null)
            return;

        // Final copies so the anonymous click listener can capture them.
        final LevelListItemInfo finalLevelInfo = levelInfo;
        final SaveStateUtils.SavedState finalSavedState = savedState;

        SmallPopupDialog dialog = new SmallPopupDialog(getActivity());
        dialog.setButtonMode(PopupDialog.ButtonsMode.TwoButtons)
                .setMessage(getActivity().getString(R.string.common_savedGame))
                .setLeftText(getActivity().getString(R.string.util_ok))
                .setLeftYellowText(true)
                .setLeftListener(new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        StartGameInfo startInfo = new StartGameInfo(finalLevelInfo);
                        // The level data is reloaded from the saved file, replacing what
                        // StartGameInfo took from the list entry.
                        startInfo.setLevelInfo(getGM().getPlayer().loadLevel(getActivity(), finalSavedState.file));
                        startInfo.setEditMode(false);
                        getGM().runScene(HexGameManager.SceneType.GameScene, getActivity(), startInfo);
                    }
                })
                .setRightText(getActivity().getString(R.string.util_cancel))
                .setRightYellowText(false)
                .show(this);
    }

    /**
     * First step of the chain; it returns true only when it shows its dialog.
     */
    private boolean openAppGratisDialog() {
        if (getActivity().isAppGratis20Code()) {
            // The flag is cleared before the dialog appears, so this notice shows once per time
            // the flag is set.
            getActivity().setAppGratis20Code(false);
            SmallPopupDialog dialog = new SmallPopupDialog(getActivity());
            dialog.setButtonMode(PopupDialog.ButtonsMode.OneButton)
                    .setMessage(getActivity().getString(R.string.util_appgratis))
                    .setLeftText(getActivity().getString(R.string.util_ok))
                    .setLeftYellowText(true)
                    .setLeftListener(new ButtonSprite.OnClickListener() {
                        @Override
                        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                            // Resumes the chain at the version check once the dialog is dismissed.
                            if (!checkVersionUpdated())
                                if (!openNDDialog())
                                    openSavedGameDialog();
                        }
                    })
                    .show(this);
            return true;
        }
        return false;
    }

    private boolean openNDDialog() {
        // Only shown while the splash scene is still current, as well as when the banner says it
        // needs to show.
        if (RecomendationBanner.needToShow(getActivity()) && getGM().getCurrentScene() == HexGameManager.SceneType.SplashScene) {
            AppUtils.showNewDiscoveryPopup(getActivity(), getTextures(), this, HexGameManager.SceneType.MainScene, new ButtonSprite.OnClickListener() {
                @Override
                public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    // After the popup's button, the chain ends with the saved-game check.
                    openSavedGameDialog();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Handles only action-down events: a hit on a toggle is passed to that toggle, and anything
     * else returns false so the event is not consumed here. The sound toggle is tested first, so a
     * point inside both goes to it.
     */
    private IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {
        @Override
        public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
            if (pSceneTouchEvent.isActionDown()) {
                if (soundSwitchButton.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))
                    return soundSwitchButton.handleTouch(pScene, pSceneTouchEvent);
                else if (musicSwitchButton.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))
                    return musicSwitchButton.handleTouch(pScene, pSceneTouchEvent);
            }
            return false;
        }
    };
}
