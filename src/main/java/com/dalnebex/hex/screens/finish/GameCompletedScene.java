/*
 * Shows the end-of-game screen, with a rotated "passed" seal over the main background and a bottom
 * panel of buttons. The exit button and the back action both go to the packs screen. The credits
 * button opens CreditsScene with true, so the credits back action returns here. A share button,
 * with an arrow and a bonus caption, is added only when sharing is enabled in config. The level
 * title passed as the first argument is used only to name the analytics view.
 */
package com.dalnebex.hex.screens.finish;

import android.text.TextUtils;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.share.ShareManager;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.popups.SharePopup;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class GameCompletedScene extends BaseScene {
    private static final int BASE_COMPLETED_Y = 510;
    private static final int SHARE_ARROW_X_OFFSET = 10;
    private static final int BASE_SLOT_CENTER_X = 90;
    private static final int SHARE_TEXT_X_OFFSET = 10;
    private static final int BASE_SEAL_TEXT_OFFSET_Y = 5;
    private static final int SHARE_TEXT_Y_OFFSET = 60;
    private static final int SHARE_TEXT_ANGLE = -10;

    private ButtonSprite exitButton;
    private Sprite shareArrowSprite;
    private ButtonSprite creditsButton;
    private ShadowText shareBonusText;
    private float slotCenterX;
    private float bottomPanelCenterY;

    public GameCompletedScene(GameActivity activity, Object... params) {
        super(activity);
        // The first argument must be a String; it is empty when coming back from credits, which
        // suppresses the analytics view below.
        String levelTitle = (String) params[0];
        initBackgroundSprite(getTextures().getMainBgSprite());
        initBottomSprite();
        initBottomPanel();
        initCompletedSeal();

        // Binds each touch to the button it started on, so later move and up events of that touch
        // reach the same button.
        setTouchAreaBindingOnActionDownEnabled(true);
        setIgnoreUpdate(true);
        if (!TextUtils.isEmpty(levelTitle)) {
            StatisticsManager.registerGoogleAnalyticsView("Game Completed:" + levelTitle);
        }
    }

    @Override
    public boolean onBackClicked() {
        getGM().runScene(HexGameManager.SceneType.PacksScene, getActivity());
        return true;
    }

    private void initBottomPanel() {
        // Panel coordinates are measured from the display bottom, so the panel centre is half its
        // scaled height.
        bottomPanelCenterY = BASE_BOTTOM_PANEL_HEIGHT * mainScale / 2;
        slotCenterX = BASE_SLOT_CENTER_X * mainScale;

        exitButton = getTextures().getFinishExitButtonSprite();
        exitButton.setPosition(slotCenterX, bottomPanelCenterY);
        exitButton.setScale(mainScale);
        exitButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                getGM().runScene(HexGameManager.SceneType.PacksScene, getActivity());
            }
        });

        creditsButton = getTextures().getFinishCreditsButtonSprite();
        // Mirrors the exit button across the display; with mainScale 1.5 the slot centre is 135,
        // so on a 1080-wide display exit sits at x 135 and credits at 945.
        creditsButton.setPosition(getGM().getDisplayWidth() - slotCenterX, bottomPanelCenterY);
        creditsButton.setScale(mainScale);
        creditsButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                // true marks the credits screen as opened from here, which selects this scene for
                // its back action.
                getGM().runScene(HexGameManager.SceneType.CreditsScene, getActivity(), true);
            }
        });

        attachChild(exitButton);
        registerTouchArea(exitButton);
        attachChild(creditsButton);
        registerTouchArea(creditsButton);

        // Without sharing, shareArrowSprite and shareBonusText stay null.
        if (getConfig().getSocialSettings().isSharingEnabled) {
            initShareButton();
        }
    }

    private void initShareButton() {
        ButtonSprite shareButton = getTextures().getMainShareButtonSprite();
        // Takes the middle slot between exit and credits.
        shareButton.setPosition(getGM().getDisplayHalfWidth(), bottomPanelCenterY);
        shareButton.setScale(mainScale);
        shareButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                openShareDialog();
            }
        });

        attachChild(shareButton);
        registerTouchArea(shareButton);

        shareArrowSprite = getTextures().getMainShareArrowSprite();
        // Stacks the arrow on top of the button: the button centre plus half the scaled button
        // height plus half the scaled arrow height, nudged right by a scaled offset.
        shareArrowSprite.setPosition(shareButton.getX() + SHARE_ARROW_X_OFFSET * mainScale,
                shareButton.getY() + shareButton.getHeight() * mainScale / 2 + shareArrowSprite.getHeight() * mainScale / 2);
        shareArrowSprite.setScale(mainScale);

        shareBonusText = new ShadowText(getActivity().getString(R.string.finish_shareSuccess), HexGameTextureStorage.FontType.Text35, mainScale);
        // The caption sits above and slightly left of the arrow, and it is tilted by
        // SHARE_TEXT_ANGLE degrees.
        shareBonusText.setPosition(shareArrowSprite.getX() - SHARE_TEXT_X_OFFSET * mainScale, shareArrowSprite.getY() + SHARE_TEXT_Y_OFFSET * mainScale);
        shareBonusText.setRotation(SHARE_TEXT_ANGLE);
        shareBonusText.setStandartYellowColor();

        attachChild(shareArrowSprite);
        shareBonusText.addToLayer(this);
    }

    private void initCompletedSeal() {
        Sprite sealSprite = getTextures().getFinishSealSprite();
        // Height follows the display height scale while size follows mainScale, so the seal keeps
        // its relative vertical place on taller or shorter displays.
        sealSprite.setPosition(getGM().getDisplayHalfWidth(), BASE_COMPLETED_Y * getGM().getDisplayHeightScale());
        sealSprite.setScale(mainScale);
        attachChild(sealSprite);

        ShadowText sealText = new ShadowText(getActivity().getString(R.string.finish_passed), HexGameTextureStorage.FontType.Text100, 0f);
        sealText.setColor(0.8f, 0.63f, 0.22f);
        sealText.setRotation(-14);
        // Shifted slightly below the seal centre by a scaled offset.
        sealText.setPosition(sealSprite.getX(), sealSprite.getY() - BASE_SEAL_TEXT_OFFSET_Y * mainScale);
        sealText.addToLayer(this);
    }

    private void openShareDialog() {
        // Opens the popup over this scene with the game-completed share type.
        SharePopup sharePopup = new SharePopup(getActivity(), ShareManager.ShareType.GameCompleted, null);
        sharePopup.show(this);
    }
}
