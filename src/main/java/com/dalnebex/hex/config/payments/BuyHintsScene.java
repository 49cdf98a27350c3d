/*
 * Shows a hint shop as a ring of six touch sectors around the screen center, with the hints count
 * in a corner and an optional remove-ads button. The constructor reads the stored hints count, the
 * server discount flag and the daily free-video and share dates into fields before it draws
 * anything, because the drawing code and the touch listener both branch on them. On release,
 * getCircleSector turns the touch point into an angle band that matches the angle each sector was
 * drawn at. The four paid sectors go through the configurator's purchase call. The video and share
 * sectors open popups whose success callbacks add hints, store today's date and close the scene.
 */
package com.dalnebex.hex.config.payments;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.model.share.ShareManager;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.popups.ErrorRequestPopup;
import com.dalnebex.hex.screens.popups.PopupDialog;
import com.dalnebex.hex.screens.popups.SharePopup;
import com.dalnebex.hex.screens.popups.SmallPopupDialog;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.FontUtils;
import com.dalnebex.hex.utils.NetworkUtils;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;

import java.util.Collections;
import java.util.Date;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;

public class BuyHintsScene extends BaseScene {
	/**
	 * Base sizes in unscaled pixels; every use multiplies them by mainScale so the layout follows
	 * the screen size.
	 */
	private static final int BASE_SMALL_RADIUS 						= 120;
	private static final int BASE_BIG_RADIUS 						= 380;
	private static final int HINTS_COUNT_X_OFFSET 					= -10;
	private static final int HINTS_COUNT_Y_OFFSET 					= 3;
	private static final int DOLLAR_BASE_MARGIN 					= 10;
	private static final int NUMBER_BASE_MARGIN 					= 10;
	private static final int OLD_PRICE_DISCOUNT_Y_OFFSET 			= 40;
	private static final int OLD_PRICE_DISCOUNT_X_OFFSET			= 40;
	private static final int HINTS_DISCOUNT_Y_OFFSET 				= 40;
	private static final int NO_ADS_BUTTON_TEXT_Y 					= 64;

	/**
	 * Offsets of the remove-ads sticker from the right edge and vertical center, and of its label
	 * from the sticker, all scaled by mainScale.
	 */
	private static final int UNLIM_STICKER_X_OFFSET 				= 111;
	private static final int UNLIM_STICKER_Y_OFFSET 				= 117;
	private static final int UNLIM_STICKER_TEXT_X_OFFSET 			= 20;
	private static final int UNLIM_STICKER_TEXT_Y_OFFSET 			= -15;
	private static final float UNLIM_STICKER_ANGLE 					= -25f;
	protected static final float TEXT_POPUP_TIME 					= 2f;

	/**
	 * Inner and outer radius of the touchable ring and the radius its labels sit on, all in scaled
	 * pixels; set in initCircleButtons and read by getCircleSector.
	 */
	private float smallRadius;
	private float bigRadius;
	private float centerRadius;

	private Sprite hintsSprite;
	private ShadowText hintsCountText;

    /**
     * Loaded from the stored dates in initBackground, which runs before initCircleButtons, so the
     * video and share sectors are drawn and handled the same way.
     */
    private boolean freeHintUsed = false;
    private boolean shareUsed = false;
	/**
	 * True only when the stored count was exactly zero when the scene was built; the video and
	 * share sectors are neither drawn nor tappable otherwise.
	 */
	private boolean isZeroHints = false;
	private ButtonSprite noAdsButton;
	private ShadowText noAdsButtonText;
	/**
	 * Handles every touch on the scene and returns true, so the touch is always consumed. Only a
	 * finger lift acts, and only inside the ring. Each sector number selects the pack drawn at
	 * that angle, and sector 1 uses the discount pack when unlimitedDiscount is set. Sectors 5 and
	 * 6 check the same conditions initCircleButtons used to draw them, so a tap on an empty or
	 * "come tomorrow" sector does nothing.
	 */
	private IOnSceneTouchListener touchListener = new IOnSceneTouchListener() {
		@Override
		public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pSceneTouchEvent) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				int sector = getCircleSector(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				switch (sector) {
					case 1:
                        VersionConfigurator.BuyPackType bpt = VersionConfigurator.BuyPackType.UnlimitedPackv2;
                        if (unlimitedDiscount) { bpt = VersionConfigurator.BuyPackType.UnlimitedPackDiscountv2; }
                        processPurchaseButton(bpt);
						break;
					case 2:
						processPurchaseButton(VersionConfigurator.BuyPackType.Dollar10Packv2);
						break;
					case 3:
						processPurchaseButton(VersionConfigurator.BuyPackType.Dollar5Packv2);
						break;
					case 4:
						processPurchaseButton(VersionConfigurator.BuyPackType.Dollar2Packv2);
						break;
					case 5:
						if (isZeroHints)
                        {
                            if (!freeHintUsed)
						    {
							    getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
							    BuyHintsScene.this.openVideoDialog();
                            }
						}
						break;
					case 6:
						if (getConfig().getSocialSettings().isSharingEnabled && isZeroHints) {
                            if (!shareUsed) {
							    getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
							    BuyHintsScene.this.openShareDialog();
                            }
						}
						break;
				}
			}
			return true;
		}
	};
	/**
	 * Screen that opened the store; closeScene returns control to it, and the share reward dialog
	 * is shown on it.
	 */
	private BaseScene parentScene;

	/**
	 * The values read here must exist before the init calls below. The field initializer of
	 * unlimitedDiscount runs before this body, so the value assigned here is the one
	 * initCircleButtons sees.
	 */
	public BuyHintsScene(GameActivity pActivity, BaseScene parentScene) {
		super(pActivity);
		// Called before initBackground, which reads the actual time through isFreeHintUsed and
		// isShareUsed.
		NetworkUtils.updateActualDate();
		this.parentScene = parentScene;
		// Exactly zero enables the free sectors; an unlimited player with a nonzero stored count
		// does not get them.
		isZeroHints = getProgressPrefs().getHintsCount() == 0;
		unlimitedDiscount = getAdPrefs().getServerConfig().getUd() == 1;

		initBackground();
		initCircleButtons();
		// The sticker appears only when the configuration ties ad removal to the unlimited pack
		// and ads have not already been removed.
		if (getConfig().getNoAdsSettings().isRemoveAdsForUnlim()
			&& !getAdPrefs().isNoAdsEnabled()) {
			initUnlimSticker();
		}
		initNoAdsButton();
		initHintsCount();
		// The scene has no per-frame logic; AndEngine then skips its update pass.
		setIgnoreUpdate(true);
		setOnSceneTouchListener(touchListener);

		// The view name is chosen by the parent's type: "Shop:Game" from a GameScene,
		// "Shop:Levels" from a LevelsScene, "Shop:Packs" for any other parent.
		StatisticsManager.registerGoogleAnalyticsView("Shop:"+((parentScene instanceof GameScene)?"Game":((parentScene instanceof LevelsScene)? "Levels":"Packs")));

		StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Finance, "Store", "Open", true);
	}

	@Override
	public boolean onBackClicked() {
		closeScene();
		return true;
	}

	/**
	 * Both fields stay null when the configuration hides the button, so each is checked before
	 * use.
	 */
	public void hideNoAdsButton() {
		if (noAdsButton != null) {
			noAdsButton.setVisible(false);
		}
		if (noAdsButtonText != null) {
			noAdsButtonText.setVisible(false);
		}
	}

	/**
	 * From a game, the game scene resumes it; from any other parent, the parent drops this child
	 * scene.
	 */
	public void closeScene() {
		if (parentScene instanceof GameScene) {
			((GameScene) parentScene).resumeGame();
		} else {
			parentScene.clearChildScene();
		}
	}

	/**
	 * Rereads the stored count rather than adding to the displayed text, so the label matches
	 * storage after any change; unlimited hints show as the infinity sign.
	 */
	public void animatedUpdateHintsCountText(int delta) {
		int hintsCount = getProgressPrefs().getHintsCount();
		hintsCountText.setText(getProgressPrefs().isHintsUnlimited() ? "∞" : Integer.toString(hintsCount));
	}

	/**
	 * Draws the background, top and bottom panels, back button and title, then centers the ring
	 * artwork. It also loads the two daily flags, which initCircleButtons reads next.
	 */
	private void initBackground() {
		initBackgroundSprite(getTextures().getLevelsBgSprite());
		initTopSprite();

		initBackButton();
		initBottomSprite();
		final ShadowText titleText = new ShadowText(getActivity().getString(R.string.common_buyHints),
				FontUtils.getFontType(getActivity().getString(R.string.common_buyHints),
						HexGameTextureStorage.FontType.Text70, 10, HexGameTextureStorage.FontType.Text55),
				3f*mainScale);
		titleText.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHeight() - BASE_TOP_PANEL_HEIGHT*mainScale /2);
		titleText.addToLayer(this);

		final Sprite buyHintsBg = getTextures().getGameBuyHintsBgSprite();
		buyHintsBg.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
		buyHintsBg.setScale(mainScale);
		attachChild(buyHintsBg);

        // These calls need the date refresh made at the top of the constructor.
        freeHintUsed = isFreeHintUsed();
        shareUsed = isShareUsed();
	}

	/**
	 * centerRadius is the ring's midline. With mainScale 1 the radii are 120 and 380, so labels
	 * sit at (380-120)/2+120 = 250 pixels from center. Paid sectors are drawn at 0, 60, 120 and
	 * 180 degrees and the free ones at 240 and 300, matching the angle bands in getCircleSector.
	 * Pack sizes come from the IAP settings, and the price strings are passed as whole and
	 * fractional parts.
	 */
	private void initCircleButtons() {
		smallRadius = mainScale *BASE_SMALL_RADIUS;
		bigRadius = mainScale *BASE_BIG_RADIUS;
		centerRadius = (bigRadius -smallRadius)/2+smallRadius;

		if (unlimitedDiscount)
		{
			// The discount layout is drawn at 7 degrees instead of 0, which still falls inside
			// sector 1's band of 330 to 30 degrees.
			initDiscountPriceSector(7f,
					String.format(getActivity().getString(R.string.common_unlimitedHints), getConfig().getIapSettings().getHintsCount(VersionConfigurator.BuyPackType.UnlimitedPackv2)),
					"11", ".99", "14", ".99");
		}
		else
		{
			initPriceSector(0f,
					String.format(getActivity().getString(R.string.common_unlimitedHints), getConfig().getIapSettings().getHintsCount(VersionConfigurator.BuyPackType.UnlimitedPackv2)),
					"14", ".99");
		}
		initPriceSector(60, String.format(getActivity().getString(R.string.common_hints1), getConfig().getIapSettings().getHintsCount(VersionConfigurator.BuyPackType.Dollar10Packv2)), "7", ".99");
		initPriceSector(120, String.format(getActivity().getString(R.string.common_hints1), getConfig().getIapSettings().getHintsCount(VersionConfigurator.BuyPackType.Dollar5Packv2)), "4", ".99");
		initPriceSector(180, String.format(getActivity().getString(R.string.common_hints1), getConfig().getIapSettings().getHintsCount(VersionConfigurator.BuyPackType.Dollar2Packv2)), "1", ".99");
		// With zero hints, each free sector shows either its reward and action or a "come
		// tomorrow" text with no action line, depending on whether it was already used.
		if (isZeroHints)
		{
            if (freeHintUsed)
            {
                initCustomSector(240f, getActivity().getString(R.string.common_comeTommorow), null);
            }
            else
            {
                initCustomSector(240f, String.format(getActivity().getString(R.string.common_hints2), getConfig().getHintsSettings().freeHints), getActivity().getString(R.string.common_videoAd));
            }

			// The share sector is drawn only when sharing is enabled; otherwise the 300-degree
			// band stays blank and the listener ignores it.
			if (getConfig().getSocialSettings().isSharingEnabled)
			{
                if (shareUsed)
                {
                    initCustomSector(300f, getActivity().getString(R.string.common_comeTommorow), null);
                }
                else
                {
                    initCustomSector(300f, String.format(getActivity().getString(R.string.common_hints0), getConfig().getHintsSettings().shareHints), getActivity().getString(R.string.common_share));
                }
            }
        }
    }

	/**
	 * Read from the server config in the constructor; it picks both the sector 1 layout and the
	 * pack bought from it.
	 */
	private boolean unlimitedDiscount = false;

	/**
	 * Lays out the discounted sector the same way as initPriceSector, with the divider line and
	 * hints label shifted up by HINTS_DISCOUNT_Y_OFFSET. It also adds the old price, offset right
	 * and up by 40 scaled pixels, with the old-price sprite placed over it.
	 */
	private void initDiscountPriceSector(float sectorAngle, String hintsCountString,
                                         String mainPartOfPrice, String smallPartOfPrice,
                                         String oldMainPartOfPrice, String oldSmallPartOfPrice) {
		// The angle is in degrees and converted to radians. At 0 degrees cos is 1 and sin is 0, so
		// the sector center sits centerRadius to the right of the screen center.
		final float centerX = (float) (centerRadius * Math.cos(sectorAngle / 180 * Math.PI) + getGM().getDisplayHalfWidth());
		final float centerY = (float) (centerRadius * Math.sin(sectorAngle / 180 * Math.PI) + getGM().getDisplayHalfHeight());
		float hintsOffset = (HINTS_DISCOUNT_Y_OFFSET * mainScale);
		float priceOffset = 5*mainScale;
        float oldPriceXOffset = OLD_PRICE_DISCOUNT_X_OFFSET*mainScale;
		float oldPriceOffset = 5*mainScale;
        float oldPriceYOffset = OLD_PRICE_DISCOUNT_Y_OFFSET*mainScale;

		final HexGameTextureStorage.FontType hintsCountFont = FontUtils.getFontType(String.format(getActivity().getString(R.string.common_hints0), 10), HexGameTextureStorage.FontType.Text55, 12, HexGameTextureStorage.FontType.Text35, 10, HexGameTextureStorage.FontType.Text45);
		Sprite line = getTextures().getGameBuyHintsLineSprite();
		line.setScale(mainScale);
		line.setPosition(centerX, centerY+hintsOffset);

		final ShadowText hintsCountText = new ShadowText(hintsCountString, hintsCountFont);
		hintsCountText.setPosition(centerX, hintsCountText.getHeight()/2 + centerY + hintsOffset);

        final ShadowText oldPriceText1 = new ShadowText(oldMainPartOfPrice, HexGameTextureStorage.FontType.Text55);
        oldPriceText1.setStandartYellowColor();

        final ShadowText oldPriceText2 = new ShadowText(oldSmallPartOfPrice,  HexGameTextureStorage.FontType.Text35);
        oldPriceText2.setStandartYellowColor();

		// The whole and fractional parts of the old price are set side by side around the offset
		// point, each pushed out by half the other's width plus a 5-pixel gap scaled by mainScale.
		oldPriceText1.setPosition(centerX + oldPriceXOffset - oldPriceText2.getWidth()/2 - oldPriceOffset , centerY + oldPriceYOffset - oldPriceText1.getHeight()/2);
		oldPriceText2.setPosition(centerX + oldPriceXOffset + oldPriceText1.getWidth()/2 + oldPriceOffset , centerY + oldPriceYOffset - oldPriceText2.getHeight()/2);

		Sprite oldPricePath = getTextures().getGameBuyHintOldPriceSprite();
		oldPricePath.setScale(mainScale);
		oldPricePath.setPosition(centerX + oldPriceXOffset, centerY + oldPriceYOffset - oldPriceText1.getHeight()/2);

        final ShadowText priceText1 = new ShadowText(mainPartOfPrice, HexGameTextureStorage.FontType.Text100);
        priceText1.setStandartYellowColor();

        final ShadowText priceText2 = new ShadowText(smallPartOfPrice, HexGameTextureStorage.FontType.Text70);
        priceText2.setStandartYellowColor();
		Sprite dollarSign = getTextures().getGameDollarSprite();
		dollarSign.setScale(mainScale);

		priceText1.setPosition(centerX - priceText2.getWidth()/2 + dollarSign.getWidth()/2*mainScale + NUMBER_BASE_MARGIN/2*mainScale - priceOffset, centerY - priceText1.getHeight()/2);
		priceText2.setPosition(centerX + priceText1.getWidth()/2 + dollarSign.getWidth()/2*mainScale + NUMBER_BASE_MARGIN/2*mainScale + priceOffset, centerY - priceText2.getHeight()/2 - NUMBER_BASE_MARGIN*mainScale);
		dollarSign.setPosition(centerX - priceText1.getWidth()/2 - priceText2.getWidth()/2 - DOLLAR_BASE_MARGIN/2*mainScale -priceOffset, centerY - dollarSign.getHeight()/2*mainScale - DOLLAR_BASE_MARGIN*mainScale);

		attachChild(line);
        hintsCountText.addToLayer(this);
        priceText1.addToLayer(this);
        priceText2.addToLayer(this);
		attachChild(dollarSign);
        oldPriceText1.addToLayer(this);
        oldPriceText2.addToLayer(this);
		attachChild(oldPricePath);
	}

	/**
	 * Draws one paid sector: a divider line at the sector center, the pack label just above it,
	 * and below it a dollar sign, the whole price and the smaller fractional part as a row. All of
	 * these are added as children of this scene.
	 */
	private void initPriceSector(float sectorAngle, String hintsCountString, String mainPartOfPrice, String smallPartOfPrice) {
		final float centerX = (float) (centerRadius * Math.cos(sectorAngle / 180 * Math.PI) + getGM().getDisplayHalfWidth());
		final float centerY = (float) (centerRadius * Math.sin(sectorAngle / 180 * Math.PI) + getGM().getDisplayHalfHeight());
		float priceOffset = 5*mainScale;

		// The font is chosen from a sample label formatted with 10, not from the real label, so
		// every paid sector gets the same font.
		final HexGameTextureStorage.FontType hintsCountFont = FontUtils.getFontType(String.format(getActivity().getString(R.string.common_hints0), 10), HexGameTextureStorage.FontType.Text55, 12, HexGameTextureStorage.FontType.Text35, 10, HexGameTextureStorage.FontType.Text45);
		Sprite line = getTextures().getGameBuyHintsLineSprite();
		line.setScale(mainScale);
		line.setPosition(centerX, centerY);

		final ShadowText hintsCountText = new ShadowText(hintsCountString, hintsCountFont);
		hintsCountText.setPosition(centerX, hintsCountText.getHeight()/2 + centerY);

        final ShadowText priceText1 = new ShadowText(mainPartOfPrice, HexGameTextureStorage.FontType.Text100);
        priceText1.setStandartYellowColor();

        final ShadowText priceText2 = new ShadowText(smallPartOfPrice, HexGameTextureStorage.FontType.Text70);
        priceText2.setStandartYellowColor();
		Sprite dollarSign = getTextures().getGameDollarSprite();
		dollarSign.setScale(mainScale);

		// Each price piece is shifted by half the widths of the others so the row stays centered.
		// NUMBER_BASE_MARGIN/2 and DOLLAR_BASE_MARGIN/2 are integer divisions: 10/2 = 5, scaled by
		// mainScale. The fractional part and the dollar sign are also moved vertically by a full
		// 10-pixel margin.
		priceText1.setPosition(centerX - priceText2.getWidth()/2 + dollarSign.getWidth()/2*mainScale + NUMBER_BASE_MARGIN/2*mainScale - priceOffset, centerY - priceText1.getHeight()/2);
		priceText2.setPosition(centerX + priceText1.getWidth()/2 + dollarSign.getWidth()/2*mainScale + NUMBER_BASE_MARGIN/2*mainScale + priceOffset, centerY - priceText2.getHeight()/2 - NUMBER_BASE_MARGIN*mainScale);
		dollarSign.setPosition(centerX - priceText1.getWidth()/2 - priceText2.getWidth()/2 - DOLLAR_BASE_MARGIN/2*mainScale -priceOffset, centerY - dollarSign.getHeight()/2*mainScale - DOLLAR_BASE_MARGIN*mainScale);

		attachChild(line);
        hintsCountText.addToLayer(this);
        priceText1.addToLayer(this);
        priceText2.addToLayer(this);
		attachChild(dollarSign);
	}

	/**
	 * A null text draws only a centered label with no divider, which is how the "come tomorrow"
	 * state looks. Otherwise it draws the divider, the label above it and the yellow action text
	 * below it, each with a font fitted by FontUtils to its own string.
	 */
	private void initCustomSector(float sectorAngle, String hintsCountString, String text) {
		final float centerX = (float) (centerRadius * Math.cos(sectorAngle / 180 * Math.PI) + getGM().getDisplayHalfWidth());
		final float centerY = (float) (centerRadius * Math.sin(sectorAngle / 180 * Math.PI) + getGM().getDisplayHalfHeight());
		final HexGameTextureStorage.FontType hintsCountFont;

		if (text == null)
		{
			hintsCountFont = FontUtils.getFontType(hintsCountString, HexGameTextureStorage.FontType.Text55, 14, HexGameTextureStorage.FontType.Text45);

			final ShadowText hintsCountText = new ShadowText(hintsCountString, hintsCountFont);
			hintsCountText.setPosition(centerX, centerY);

            hintsCountText.addToLayer(this);
		}
		else
		{
			hintsCountFont = FontUtils.getFontType(hintsCountString, HexGameTextureStorage.FontType.Text55, 11, HexGameTextureStorage.FontType.Text35, 9, HexGameTextureStorage.FontType.Text45);
			final HexGameTextureStorage.FontType priceFont = FontUtils.getFontType(text, HexGameTextureStorage.FontType.Text70, 8, HexGameTextureStorage.FontType.Text55);

			Sprite line = getTextures().getGameBuyHintsLineSprite();
			line.setScale(mainScale);
			line.setPosition(centerX, centerY);

			final ShadowText hintsCountText = new ShadowText(hintsCountString, hintsCountFont);
			hintsCountText.setPosition(centerX, hintsCountText.getHeight()/2 + centerY );

            final ShadowText priceText = new ShadowText(text, priceFont);
            priceText.setStandartYellowColor();

            priceText.setPosition(centerX, centerY - priceText.getHeight()/2);

			attachChild(line);
            hintsCountText.addToLayer(this);
            priceText.addToLayer(this);
		}
	}

	/**
	 * Places the sticker near the right edge, below the vertical center. Its label is tilted by
	 * -25 degrees and colored black over the sticker.
	 */
	private void initUnlimSticker() {
		Sprite stickerSprite = getTextures().getGameBuyHintsStickerSprite();
		stickerSprite.setScale(mainScale);
		stickerSprite.setPosition(getGM().getDisplayWidth()- UNLIM_STICKER_X_OFFSET *mainScale, getGM().getDisplayHalfHeight()- UNLIM_STICKER_Y_OFFSET *mainScale);
		Text stickerText = getTextures().getTextLabel(FontUtils.getLocalizedString(getActivity().getString(R.string.common_removeAdsTip)), HexGameTextureStorage.FontType.Text35);
		stickerText.setPosition(stickerSprite.getX()+ UNLIM_STICKER_TEXT_X_OFFSET *mainScale, stickerSprite.getY()+ UNLIM_STICKER_TEXT_Y_OFFSET *mainScale);
		stickerText.setHorizontalAlign(HorizontalAlign.CENTER);
		stickerText.setRotation(UNLIM_STICKER_ANGLE);
		stickerText.setColor(0, 0, 0);
		attachChild(stickerSprite);
		attachChild(stickerText);
	}

	// Maps a touch point on the ring to its sector (1..6), or -1 outside the ring.
	private int getCircleSector(float x, float y) {
		float aX = (x - getGM().getDisplayHalfWidth());
		float aY = (y - getGM().getDisplayHalfHeight());
		double length = Math.sqrt(aX * aX + aY * aY);
		if (length > bigRadius) {
			return -1;
		}
		if (length < smallRadius) {
			return -1;
		}
		double angle = Math.acos(aX / length) / Math.PI * 180;
		if (aY < 0) {
			angle = -angle + 360;
		}
		if (angle >= 330 || angle <= 30) {
			return 1;
		}
		if (angle <= 90) {
			return 2;
		}
		if (angle <= 150) {
			return 3;
		}
		if (angle <= 210) {
			return 4;
		}
		if (angle <= 270) {
			return 5;
		}
		if (angle < 330) {
			return 6;
		}
		return -1;
	}

    /**
     * With no stored date (0 or less) the video counts as unused. The server time is used when
     * known, with the device clock as a fallback when it is 0. Year, month and day-of-month are
     * compared one by one, and all three must be no later than the stored ones. For example, a
     * date stored earlier today gives true, and any day after gives false.
     */
    private boolean isFreeHintUsed() {
        boolean res = false;
        final long dateLong = getProgressPrefs().getFreeHintUsedDate();
        if (dateLong>0) {
            final Date lastUsedDate = new Date(dateLong);
            Date today = NetworkUtils.getActualTime();

            if (today.getTime() == 0) {
                today = new Date();
            }

            if (today.getYear() <= lastUsedDate.getYear()
                && today.getMonth() <= lastUsedDate.getMonth()
                && today.getDate() <= lastUsedDate.getDate()) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Same rule as isFreeHintUsed, applied to the stored share date.
     */
    private boolean isShareUsed() {
        boolean res = false;
        final long dateLong = getProgressPrefs().getShareUsedDate();
        if (dateLong>0) {
            final Date lastUsedDate = new Date(dateLong);
            Date today = NetworkUtils.getActualTime();

            if (today.getTime() == 0) {
                today = new Date();
            }

            if (today.getYear() <= lastUsedDate.getYear()
                    && today.getMonth() <= lastUsedDate.getMonth()
                    && today.getDate() <= lastUsedDate.getDate()) {
                res = true;
            }
        }
        return res;
    }

	/**
	 * Opens the share popup for the share reward amount. Only a Success result grants anything. It
	 * adds the hints, stamps the share date so the sector turns into "come tomorrow", refreshes
	 * the count, logs a first-time event when the running share total is still zero, and then adds
	 * the reward to that total.
	 */
	private void openShareDialog() {
		SharePopup dialog = new SharePopup(getActivity(), ShareManager.ShareType.HintsShare, null, true, getConfig().getHintsSettings().shareHints).setShareListener(new ShareManager.ShareResultCallback() {
			@Override
			public void onShareResult(ShareManager.ShareResultType resultType) {
				if (resultType == ShareManager.ShareResultType.Success) {
					getProgressPrefs().changeHintsCount(getConfig().getHintsSettings().shareHints);
                    getProgressPrefs().setShareUsedDate(((new Date()).getTime()));
					animatedUpdateHintsCountText(getConfig().getHintsSettings().shareHints);

					if (getProgressPrefs().getShareHintUsedCount() == 0) {
						StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "ShareHint", "FirstTime", true);
					}
					getProgressPrefs().setShareHintUsedCount(getProgressPrefs().getShareHintUsedCount() + getConfig().getHintsSettings().shareHints);
					StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "ShareHint", "Used", Collections.singletonMap("Num", String.valueOf(getProgressPrefs().getShareHintUsedCount())), false);
					StatisticsManager.registerResource(StatisticsManager.ResourceItemType.Share, HexApp.getApp().getConfigurator().getHintsSettings().shareHints, "ShareHints");

					closeScene();
					// The store is closed now, so the reward shows on the screen it returns to.
					HexApp.getApp().getShareManager().showSharedDialog(parentScene, true, getConfig().getHintsSettings().shareHints);
				}
			}
		});
		dialog.show(this);
	}

	/**
	 * The button exists only when the configuration enables it; its label is yellow and drawn at a
	 * fixed height above the bottom edge.
	 */
	private void initNoAdsButton() {
		if (getConfig().getNoAdsSettings().isShowNoAdsButton()) {
			noAdsButton = getTextures().getGameRemoveAdsButtonSprite();
			noAdsButton.setScale(mainScale);
			noAdsButton.setPosition(getGM().getDisplayHalfWidth(),noAdsButton.getHeight()*mainScale /2);

			noAdsButton.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// A false return from the configurator means the request could not start, and
					// the error popup is shown over this scene.
					if (!getConfig().onNoAdsButtonClicked(getActivity())) {
						ErrorRequestPopup.showPopup(getActivity(), BuyHintsScene.this);
					}
				}
			});
			noAdsButtonText = new ShadowText(getActivity().getString(getConfig().getNoAdsSettings().noAdsButtonTextId), HexGameTextureStorage.FontType.Text35, 2*mainScale);
			noAdsButtonText.setColor(1f, 1f, 0);
			noAdsButtonText.setPosition(noAdsButton.getX(), NO_ADS_BUTTON_TEXT_Y*mainScale);
            noAdsButtonText.addToLayer(this);

			// Registering the touch area is what lets the ButtonSprite receive clicks; attaching
			// it alone only draws it.
			registerTouchArea(noAdsButton);
            attachChild(noAdsButton);
		}
	}

	/**
	 * Draws the magnifier 90 and 80 scaled pixels in from the top-right corner, with the current
	 * count or an infinity sign next to it; animatedUpdateHintsCountText later rewrites this
	 * label.
	 */
	private void initHintsCount() {
		hintsSprite = getTextures().getGameMagnifierSprite();
		hintsSprite.setScale(mainScale);
		hintsSprite.setPosition(getGM().getDisplayWidth()- 90*mainScale, getGM().getDisplayHeight()-80*mainScale);
		attachChild(hintsSprite);
		hintsCountText = new ShadowText(getProgressPrefs().isHintsUnlimited() ? "∞"
				: Integer.toString(getProgressPrefs().getHintsCount()), HexGameTextureStorage.FontType.Text35, mainScale);
		hintsCountText.setPosition(hintsSprite.getX()+ HINTS_COUNT_X_OFFSET *mainScale, hintsSprite.getY()+ HINTS_COUNT_Y_OFFSET *mainScale);
		hintsCountText.addToLayer(this);
	}

	/**
	 * Plays the click sound first, then passes the pack to the configurator; a false return shows
	 * the error popup over this scene.
	 */
	private void processPurchaseButton(final VersionConfigurator.BuyPackType packType) {
		getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
		if (!getConfig().onBuyPackClicked(getActivity(), packType)) {
			ErrorRequestPopup.showPopup(getActivity(), this);
		}
	}

	/**
	 * Asks for confirmation before playing a rewarded video; only the left (OK) button has an
	 * action. The Chartboost work is posted to the UI thread, and any exception there is printed
	 * and otherwise dropped.
	 */
	private void openVideoDialog() {
		SmallPopupDialog dialog = new SmallPopupDialog(getActivity());
		dialog.setButtonMode(PopupDialog.ButtonsMode.TwoButtons)
                .setMessage(getActivity().getString(R.string.common_videoAdConfirm))
                .setLeftText(getActivity().getString(R.string.util_ok))
				.setRightText(getActivity().getString(R.string.util_cancel))
                .setLeftYellowText(true)
				.setLeftListener(new ButtonSprite.OnClickListener() {
                    @Override
					public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // The delegate is set before showRewardedVideo so its
                                    // callbacks reach this scene. If the video fails to load, the
                                    // free hints are still added and the date stored, without the
                                    // confirmation popup or analytics.
                                    Chartboost.setDelegate(new ChartboostDelegate() {
                                        @Override
                                        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                                            getProgressPrefs().changeHintsCount(getConfig().getHintsSettings().freeHints);
                                            getProgressPrefs().setFreeHintUsedDate(((new Date()).getTime()));
                                            animatedUpdateHintsCountText(getConfig().getHintsSettings().freeHints);
                                            closeScene();
                                        }

                                        @Override
                                        public void didCompleteRewardedVideo(String location, int reward) {
                                            // After a completed video, a one-button popup states
                                            // the reward, the hints and date are stored, the count
                                            // is refreshed, the events are logged and the scene
                                            // closes.
                                            SmallPopupDialog validationDialog = new SmallPopupDialog(getActivity());
                                            validationDialog
                                                    .setButtonMode(PopupDialog.ButtonsMode.OneButton)
                                                    .setMessage(String.format(getActivity().getString(R.string.common_shared_reward), getConfig().getHintsSettings().freeHints))
                                                    .setLeftText(getActivity().getString(R.string.util_ok))
                                                    .setLeftYellowText(true)
                                                    .show(BuyHintsScene.this);
                                            getProgressPrefs().changeHintsCount(getConfig().getHintsSettings().freeHints);
                                            getProgressPrefs().setFreeHintUsedDate(((new Date()).getTime()));
                                            animatedUpdateHintsCountText(getConfig().getHintsSettings().freeHints);

                                            StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "VideoHint", "Used", false);
                                            StatisticsManager.registerResource(StatisticsManager.ResourceItemType.Video, HexApp.getApp().getConfigurator().getHintsSettings().freeHints, "VideoHints");

                                            closeScene();
                                        }
                                    });

                                    // "Default" is the location string that the delegate callbacks
                                    // receive as their first argument.
                                    Chartboost.showRewardedVideo("Default");

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

					}
	        })
                .setRightYellowText(false)
				.show(this);
	}
}
