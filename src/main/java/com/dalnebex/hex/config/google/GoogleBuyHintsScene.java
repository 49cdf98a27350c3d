/*
 * Draws a ring-shaped shop around the display centre with six sectors: four priced hint packs, one
 * daily free hint and one daily share reward. It turns taps into the matching action. The
 * constructor builds the background and reads the daily flags, then sizes the ring and draws the
 * sector labels, adding a sticker only while ads are not disabled in prefs. On touch release,
 * getCircleSector maps the point to a sector by angle. Pack sectors go to the config's
 * onBuyPackClicked; the free and share sectors add hints to prefs, stamp the use date and resume
 * the game.
 */
package com.dalnebex.hex.config.google;

import com.flurry.android.FlurryAgent;
import com.dalnebex.hex.HexGameTextureStorage.FontType;
import com.dalnebex.hex.R;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.config.VersionConfigurator.BuyPackType;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.PopupDialog;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.FontUtils;
import com.dalnebex.hex.utils.NetworkUtils;
import com.dalnebex.hex.utils.ShareUtils;
import com.dalnebex.hex.utils.ShareUtils.ShareListener;
import com.dalnebex.hex.utils.ShareUtils.ShareType;
import com.dalnebex.hex.utils.SoundEngine.SoundType;

import java.util.Collections;
import java.util.Date;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;

public class GoogleBuyHintsScene extends BaseScene {


	/**
	 * Game to resume when this screen closes through back, a free hint or a successful share.
	 */
	private GameScene gameScene;
	
	/**
	 * Unscaled ring bounds: taps outside the band between the small and big radius hit no sector,
	 * and labels sit on the circle midway between them.
	 */
	private static final int BASE_BIG_RADIUS = 380;
	private static final int BASE_SMALL_RADIUS = 120;
	/**
	 * Scaled radii set in initCircleButtons and read by both sector drawers and getCircleSector,
	 * so they must be set before any sector is drawn or touched.
	 */
	private float smallRadius;
	private float bigRadius;
	private float centerRadius;
	
	private static final int DOLLAR_BASE_MARGIN = 10;
	private static final int NUMBER_BASE_MARGIN = 10;
	private static final float UNLIM_STICKER_ANGLE = -25f;
	private static final int UNLIM_STICKER_X_OFFSET = 111; 
	private static final int UNLIM_STICKER_Y_OFFSET = 87; 
	private static final int UNLIM_STICKER_TEXT_X_OFFSET = 20; 
	private static final int UNLIM_STICKER_TEXT_Y_OFFSET = -15; 
	
	/**
	 * Daily-limit flags, filled in initBackground from the stored use dates and read once by
	 * initCircleButtons and the touch handler, so initBackground must run first.
	 */
	private boolean freeHintUsed = false;
	private boolean shareUsed = false;

	public GoogleBuyHintsScene(GameActivity activity, GameScene gameScene) {
		super(activity);
		
		// Runs ahead of initBackground, whose daily checks read NetworkUtils.getActualTime.
		NetworkUtils.updateActualDate();
		this.gameScene = gameScene;
		
		initBackground();
		initCircleButtons();
		if (!getPrefs().isNoAdsEnabled())
		{
			initUnlimSticker();
		}
		// The scene skips per-frame updates; everything on it is static and driven by touch.
		setIgnoreUpdate(true);
		
		setOnSceneTouchListener(touchListener);
		FlurryAgent.logEvent("BuyHints_Opened_Google");
		
		
	}

	@Override
	public boolean onBackClicked() {
		// Back resumes the paused game and reports the key as handled.
		gameScene.resumeGame();
		return true;
	}

	private void initBackground() 
	{
		initBackgroundSprite(getTextures().getLevelsBgSprite());
		initTopSprite();
		initBackButton();
		initBottomSprite();
		
		ShadowText titleText = new ShadowText(getActivity().getString(R.string.common_buyHints), FontUtils.getFontType(getActivity().getString(R.string.common_buyHints), FontType.Text70, 10, FontType.Text55), 3 * mainScale);
		// Title is centred horizontally inside the top panel, half the scaled panel height below
		// the top edge.
		titleText.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHeight() - BASE_TOP_PANEL_HEIGHT * mainScale / 2);
		titleText.addToLayer(this);
		
		final Sprite buyHintsBg = getTextures().getGameBuyHintsBgSprite();
		buyHintsBg.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
		buyHintsBg.setScale(mainScale);
		attachChild(buyHintsBg);
	
		freeHintUsed = isFreeHintUsed();
		shareUsed = isShareUsed();
		
	}
	
	private void initCircleButtons() {
		smallRadius = BASE_SMALL_RADIUS * mainScale;	
		bigRadius = BASE_BIG_RADIUS * mainScale;
		// Labels sit midway across the ring; at mainScale 1 this is 120 + (380 - 120) / 2 = 250
		// pixels from the centre.
		centerRadius = smallRadius + (bigRadius - smallRadius) / 2f;
		
		// Sector label angles go counterclockwise and match getCircleSector: 7 falls in sector 1
		// (-30 to 30), 60 in 2, 120 in 3, 180 in 4, 240 in 5 and 300 in 6. Prices are fixed
		// strings split into a whole part and a cents part, which are drawn separately.
		initPriceSector(7f, 
				String.format(getActivity().getString(R.string.common_unlimitedHints), 
						getConfig().getHintsCount(BuyPackType.UnlimitedPack)),  
						"7",
						".99");
		initPriceSector(60, 
				String.format(getActivity().getString(R.string.common_hints0), 
						getConfig().getHintsCount(BuyPackType.Dollar5Pack)),  
						"4",
						".99");
		initPriceSector(120f, 
				String.format(getActivity().getString(R.string.common_hints0), 
						getConfig().getHintsCount(BuyPackType.Dollar3Pack)), 
						"2",
						".99"); 
		initPriceSector(180f, 
				String.format(getActivity().getString(R.string.common_hints0), 
						getConfig().getHintsCount(BuyPackType.Dollar1Pack)),  
						"0",
						".99");
		
		// A used sector gets only the come-tomorrow text; a null second string selects the
		// single-text layout in initCustomSector.
		if (freeHintUsed)
		{
			initCustomSector(240f, getActivity().getString(R.string.common_comeTommorow), null); 
		}
		else
		{
			initCustomSector(240f, String.format(getActivity().getString(R.string.common_hints2), getConfig().getFreeHintsCount()),  getActivity().getString(R.string.common_free));
		}
		
		if (shareUsed)
		{
			initCustomSector(300f, getActivity().getString(R.string.common_comeTommorow), null);
		}
		else
		{
			initCustomSector(300f, String.format(getActivity().getString(R.string.common_hints2), getConfig().getShareHintsCount()),  getActivity().getString(R.string.common_share));
		}
	}
	
	private void initPriceSector(float angle, String firstString, String secondString1, String secondString2) {
	
		// Converts the angle from degrees to radians and places the point centerRadius from the
		// display centre, so 180 degrees at mainScale 1 gives (halfWidth - 250, halfHeight).
		final float x = (float) (getGM().getDisplayHalfWidth() + centerRadius * Math.cos(angle / 180f * Math.PI));
		final float y = (float) (getGM().getDisplayHalfHeight() + centerRadius * Math.sin(angle / 180f * Math.PI));
		
		// The font is picked from a sample label for 10 hints, not from firstString, so every
		// price sector uses the same size whatever its count.
		final FontType firstTextFont = FontUtils.getFontType(String.format(getActivity().getString(R.string.common_hints0), 10), 
				FontType.Text55, 12, FontType.Text35, 10, FontType.Text45);
		final Sprite lineSprite = getTextures().getGameBuyHintsLineSprite();
		lineSprite.setScale(mainScale);
		lineSprite.setPosition(x, y);
		ShadowText hintsText = new ShadowText(firstString, firstTextFont, 2 * mainScale);
		// Hint label goes just above the sector point and the price row just below it.
		hintsText.setPosition(x, y + hintsText.getHeight()/2);
		
		ShadowText priceText1 = new ShadowText(secondString1, FontType.Text100, 5 * mainScale);
		priceText1.setStandartYellowColor();
		ShadowText priceText2 = new ShadowText(secondString2, FontType.Text70, 3 * mainScale);
		priceText2.setStandartYellowColor();
		final Sprite dollarSprite = getTextures().getGameDollarSprite();
		dollarSprite.setScale(mainScale);
		// The price row reads dollar sign, whole part, cents around x; each offset uses the other
		// pieces' widths plus half of each margin (10 / 2 = 5 in integer math, then scaled). The
		// cents and the dollar sign sit a further 10 scaled pixels off in y.
		priceText1.setPosition(x - priceText2.getWidth() / 2 + dollarSprite.getWidth() / 2 * mainScale + NUMBER_BASE_MARGIN / 2 * mainScale - DOLLAR_BASE_MARGIN / 2 * mainScale, y - priceText1.getHeight()/2);
		priceText2.setPosition(x + priceText1.getWidth()/2 + dollarSprite.getWidth() / 2 * mainScale + NUMBER_BASE_MARGIN / 2 * mainScale + DOLLAR_BASE_MARGIN / 2 * mainScale, y - priceText2.getHeight()/2 - 10 * mainScale);
		dollarSprite.setPosition(x - priceText1.getWidth()/2 - priceText2.getWidth() / 2 - NUMBER_BASE_MARGIN / 2 * mainScale - DOLLAR_BASE_MARGIN / 2 * mainScale, y - dollarSprite.getHeight() / 2 * mainScale - 10 * mainScale);
		
		
		attachChild(lineSprite);
		hintsText.addToLayer(this);
		priceText1.addToLayer(this);
		priceText2.addToLayer(this);
		
		attachChild(dollarSprite);
		
	}
	
	private void initCustomSector(float angle, String firstString, String secondString) {
		
		final float x = (float) (getGM().getDisplayHalfWidth() + centerRadius * Math.cos(angle / 180f * Math.PI));
		final float y = (float) (getGM().getDisplayHalfHeight() + centerRadius * Math.sin(angle / 180f * Math.PI));
		
		// A null secondString means the sector is spent: it draws one centred text with no line
		// sprite and no yellow caption.
		if (secondString == null)
		{
			ShadowText hintsText = new ShadowText(firstString, FontUtils.getFontType(firstString, FontType.Text55, 14, FontType.Text45), 2 * mainScale);
			hintsText.setPosition(x, y);
			hintsText.addToLayer(this);
		}
		else
		{
			final FontType firstTextFont = FontUtils.getFontType(firstString, FontType.Text55, 11, FontType.Text35, 9, FontType.Text45);
			final FontType secondTextFont = FontUtils.getFontType(secondString, FontType.Text70, 8, FontType.Text55);
			final Sprite lineSprite = getTextures().getGameBuyHintsLineSprite();
			lineSprite.setScale(mainScale);
			lineSprite.setPosition(x, y);
			ShadowText hintsText = new ShadowText(firstString, firstTextFont, 2 * mainScale);
			hintsText.setPosition(x, y + hintsText.getHeight()/2);
			
			ShadowText priceText = new ShadowText(secondString, secondTextFont, 3 * mainScale);
			priceText.setStandartYellowColor();
			priceText.setPosition(x, y - priceText.getHeight()/2);
			
			attachChild(lineSprite);
			hintsText.addToLayer(this);
			priceText.addToLayer(this);
		}
		
	}	
	
	private void initUnlimSticker()
	{
		final Sprite stickerSprite = getTextures().getGameBuyHintsStickerSprite();
		stickerSprite.setScale(mainScale);
		// The sticker is placed by scaled offsets from the right edge and the vertical middle. Its
		// label is offset from the sticker, rotated -25 degrees and coloured black.
		stickerSprite.setPosition(getGM().getDisplayWidth() - UNLIM_STICKER_X_OFFSET * mainScale, getGM().getDisplayHalfHeight() - UNLIM_STICKER_Y_OFFSET * mainScale);
		
		final Text stickerText = getTextures().getTextLabel(getActivity().getString(R.string.common_removeAdsTip), FontType.Text35); 
		stickerText.setPosition(stickerSprite.getX() + UNLIM_STICKER_TEXT_X_OFFSET * mainScale, stickerSprite.getY() + UNLIM_STICKER_TEXT_Y_OFFSET * mainScale);
		stickerText.setHorizontalAlign(HorizontalAlign.CENTER);
		stickerText.setRotation(UNLIM_STICKER_ANGLE);	
		stickerText.setColor(0, 0, 0);
		
		attachChild(stickerSprite);
		attachChild(stickerText);
	}
	
	/**
	 * Returns sector 1-6 for a point inside the ring, else -1. acos gives 0-180 degrees, and
	 * points with yRel below zero are mirrored to 360 minus that. At mainScale 1, a point 200 px
	 * from the centre along negative y has dist 200, acos(0) = 90, mirrored to 270, so it falls in
	 * sector 5. With mainScale positive, the radius check also keeps dist from being zero before
	 * the division.
	 */
	private int getCircleSector(float x, float y) 
	{
		int sector = -1;
		
		float xRel = x - getGM().getDisplayHalfWidth();
		float yRel = y - getGM().getDisplayHalfHeight();
		
		double dist = Math.sqrt(xRel * xRel + yRel * yRel);
		if (dist > bigRadius || dist < smallRadius)
		{
			return -1;
		}
		
		//by default angle is measured in radians, but here we should make them as degrees
		double angle = Math.acos(xRel / dist) / Math.PI * 180;
		if (yRel < 0)
		{
			angle = -angle + 360;
		}
			
		// Boundaries at 30, 90, 150, 210 and 270 go to the lower-numbered sector, and 330 belongs
		// to sector 1.
		if (angle >= 330 || angle <= 30)
		{
			sector = 1;
		}
		else if (angle <= 90)
		{
			sector = 2;
		}
		else if (angle <= 150)
		{
			sector = 3;
		}
		else if (angle <= 210)
		{
			sector = 4;
		}
		else if (angle <= 270)
		{
			sector = 5;
		}
		else if (angle < 330)
		{
			sector = 6;
		}
		
		return sector;
	}

	/**
	 * Compares the stored millis with the network time, or the device clock when that reports 0.
	 * The result is true only if year, month and day of month are each no later than the stored
	 * ones: stored 10 March and today 10 March gives true, today 11 March gives false. A stored
	 * value of 0 or below counts as never used.
	 */
	private boolean isFreeHintUsed() {
		boolean result = false;
		long dateLong = getPrefs().getFreeHintUsedDate();
		if (dateLong > 0)
		{
			Date lastUsedDate = new Date(dateLong);
			Date today = NetworkUtils.getActualTime();
			if (today.getTime() == 0)
			{
				today = new Date();
			}
			if (today.getYear() <= lastUsedDate.getYear() && today.getMonth() <= lastUsedDate.getMonth() && today.getDate() <= lastUsedDate.getDate())
			{
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Applies the same daily rule as isFreeHintUsed to the stored share date.
	 */
	private boolean isShareUsed() {
		boolean result = false;
		long dateLong = getPrefs().getShareUsedDate();
		if (dateLong > 0)
		{
			Date lastUsedDate = new Date(dateLong);
			Date today = NetworkUtils.getActualTime();
			if (today.getTime() == 0)
			{
				today = new Date();
			}
			if (today.getYear() <= lastUsedDate.getYear() && today.getMonth() <= lastUsedDate.getMonth() && today.getDate() <= lastUsedDate.getDate())
			{
				result = true;
			}
		}
		return result;
	}	
	
	private void openShareDialog() 
	{
		// The left button shares to Facebook with the full store link and the right one to Twitter
		// with the short link. Each share call is posted with runOnUiThread.
		final PopupDialog shareDialog = ShareUtils.createShareDialog(this);
		shareDialog.setLeftListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				
				FlurryAgent.logEvent("ShareHint_Choosed", Collections.singletonMap("Network", "Facebook") );
				getActivity().runOnUiThread( 
						new Runnable() {
							
							@Override
							public void run() {
								ShareUtils.shareFB(
										getActivity(), 
										ShareType.Common, 
										getConfig().getGameWebLink(getActivity()), 
										null,
										new ShareListener() { 
											
											@Override
											public void onSuccess() {
												// Only a reported success grants the reward; onError
												// shows an error popup and stores no date, so the
												// share sector stays available.
												FlurryAgent.logEvent("ShareHint_Shared", Collections.singletonMap("Network", "Facebook") );
												openSharedDialog();
											}
											
											@Override
											public void onError() {
												PopupDialog errorDialog = ShareUtils.createShareErrorDialog(GoogleBuyHintsScene.this);
												errorDialog.show(GoogleBuyHintsScene.this);
											}
										});
							}
						}
				);
			}
		}).setRightListener(
				new ButtonSprite.OnClickListener() {
					
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						
						FlurryAgent.logEvent("ShareHint_Choosed", Collections.singletonMap("Network", "Twitter") );
						getActivity().runOnUiThread( 
								new Runnable() {

									@Override
									public void run() {
										ShareUtils.shareTwitter(
												getActivity(), 
												ShareType.Common, 
												getConfig().getShortGameWebLink(getActivity()), 
												null,
												new ShareListener() {

													@Override
													public void onSuccess() {
														FlurryAgent.logEvent("ShareHint_Shared", Collections.singletonMap("Network", "Twitter") );
														openSharedDialog();
													}

													@Override
													public void onError() {
														PopupDialog errorDialog = ShareUtils.createShareErrorDialog(GoogleBuyHintsScene.this);
														errorDialog.show(GoogleBuyHintsScene.this);
													}
												});
									}
								}
						);
					}
				}).show(this);

		// Logged once the dialog is shown, before any network is chosen.
		FlurryAgent.logEvent("ShareHint_Opened");
	}
	
	
	private void openSharedDialog()
	{
		// Adds the share hints and stamps the current time, so isShareUsed reports true the next
		// time this scene is built; then closes the shop by resuming the game.
		getPrefs().changeHintsCount(getConfig().getShareHintsCount());
		getPrefs().setShareUsedDate(new Date().getTime());
		gameScene.resumeGame();
	}	
	
	private IOnSceneTouchListener touchListener = new IOnSceneTouchListener() {
		
		@Override
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) 
		{
			// Acts only on ACTION_UP, so a press-and-release counts once; every touch event is
			// reported as consumed.
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
			{
				int circleSector = getCircleSector(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				
				switch (circleSector)
				{
				case 1:
					getGM().getSoundEngine().playSound(SoundType.ButtonClick);
					// Pack sectors only pass the choice to the config and keep this scene open;
					// any hints come from the config's purchase flow.
					getConfig().onBuyPackClicked(getActivity(), VersionConfigurator.BuyPackType.UnlimitedPack);
					break;
				case 2:
					getGM().getSoundEngine().playSound(SoundType.ButtonClick);
					getConfig().onBuyPackClicked(getActivity(), VersionConfigurator.BuyPackType.Dollar5Pack);
					break;
				case 3:
					getGM().getSoundEngine().playSound(SoundType.ButtonClick);
					getConfig().onBuyPackClicked(getActivity(), VersionConfigurator.BuyPackType.Dollar3Pack);
					break;
				case 4:
					getGM().getSoundEngine().playSound(SoundType.ButtonClick);
					getConfig().onBuyPackClicked(getActivity(), VersionConfigurator.BuyPackType.Dollar1Pack);
					break;
				case 5:
					// A tap on a spent free or share sector does nothing, matching the
					// come-tomorrow text drawn there.
					if (!freeHintUsed)
					{
						FlurryAgent.logEvent("Free1DayHint_Used");
						getGM().getSoundEngine().playSound(SoundType.ButtonClick);
						// Adds the configured free hints and stamps the time so isFreeHintUsed
						// holds for the rest of that day, then returns to the game.
						getPrefs().changeHintsCount(getConfig().getFreeHintsCount());
						getPrefs().setFreeHintUsedDate(new Date().getTime());
						gameScene.resumeGame();
					}
						
					break;
				case 6:
					if (!shareUsed)
					{
						getGM().getSoundEngine().playSound(SoundType.ButtonClick);
						openShareDialog();
					}
						
					break;
				default:
					break;
				}
			}	
			
			return true;
		}
	};	
	
}
