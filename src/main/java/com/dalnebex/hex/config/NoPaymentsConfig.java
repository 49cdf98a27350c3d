/*
 * Sets up a build with no in-app payments. It starts the Heyzap and AdColony ad SDKs, keeps
 * AdColony in step with the activity's pause and resume, and answers the VersionConfigurator
 * queries with fixed values. Ads are on, while the no-ads button, the rating window and every
 * purchase path are switched off. The buy-hints screen becomes a NoPaymentsFakeScene, and hint
 * rewards come from four constants, with share, free-day and pack hints all zero.
 */
package com.dalnebex.hex.config;

import android.content.Intent;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.dalnebex.hex.config.nopayments.NoPaymentsFakeScene;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.utils.AppUtils;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;

public class NoPaymentsConfig extends VersionConfigurator {

	/**
	 * Hint grants per source, returned by the matching hint-count getters below; sources without a
	 * constant here return 0.
	 */
	private static final int START_HINTS = 4;
	private static final int VIDEO_HINTS = 1;
	private static final int NOTIFICATION_HINTS = 2;
	private static final int UPGRADE_HINTS = 1;
	
	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	private static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	private static final String ADMOB_FS_ID = "YOUR_ADMOB_FULLSCREEN_ID";
	
	public NoPaymentsConfig(AppBuildType bType) {
		super(bType);
	}

	@Override
	public void initConfig(Object... params) {
		// params[0] must be the GameActivity and params[1] an AdColonyV4VCListener; either cast
		// throws otherwise, the second one only after both ad SDKs have already been started.
		GameActivity activity = ((GameActivity)params[0]);

		HeyzapAds.start(activity);
		IncentivizedAd.fetch();
		String versionStr = AppUtils.getAppVersionString(activity);
		// The options string tags the session with the version read from the package, so version
		// 1.2 gives "version:1.2,store:google".
		AdColony.configure(
				activity, 
				"version:" + versionStr + ",store:google",
				"YOUR_ADCOLONY_APP_ID",
				"YOUR_ADCOLONY_ZONE_ID"
				);
		AdColony.addV4VCListener((AdColonyV4VCListener)params[1]);
	}
	
	@Override
	public void pauseActivity(GameActivity activity) {
		// AdColony is paused here and resumed in resumeActivity, so the two lifecycle hooks stay
		// paired.
		AdColony.pause();
	}
	
	@Override
	public void resumeActivity(GameActivity activity) {
		AdColony.resume(activity);
	}

	@Override
	public boolean resultActivity(GameActivity activity, int requestCode,
			int resultCode, Intent data) {
		// Handles no activity results and reports false for every request.
		return false;
	}

	@Override
	public String getStatisticsID() {
		return FLURRY_API_KEY;
	}

	@Override
	public boolean isShowRecommendBanner()
	{
		return false;
	}
	
	// COMMON ADS
	
	@Override
	public boolean isShowAds() {
		return true;
	}
	
	// NO ADS BUTTON
	
	@Override
	public boolean isShowNoAdsButton() {
		return false;
	}
	
	@Override
	public int getNoAdsButtonText() {
		return 0;
	}
	
	@Override
	public boolean onNoAdsButtonClicked(GameActivity activity) {
		return false;
	}
	
	@Override
	public void onNoAdsButtonCompleted(GameActivity activity) {
	}
	
	// ADMOB
	
	@Override
	public String getAdMobBannerID() {
		return ADMOB_BANNER_ID;
	}

	@Override
	public String getAdMobFSID() {
		return ADMOB_FS_ID;
	}

	// HINTS COUNT

	@Override
	public int getStartHintsCount() {
		return START_HINTS;
	}

	@Override
	public int getUpgradeHintsCount() {
		return UPGRADE_HINTS;
	}

	@Override
	public int getShareHintsCount() {
		return 0;
	}

	@Override
	public int getFreeHintsCount() {
		return 0;
	}

	@Override
	public int getNotificationsHintsCount() {
		return NOTIFICATION_HINTS;
	}
	
	@Override
	public int getVideoHintsCount() {
		return VIDEO_HINTS;
	}	

	// SHARE AND RATE
	
	@Override
	public String getGameWebLink(GameActivity activity) {
		// Builds the store page link from the running package name, so a package a.b yields a link
		// ending in id=a.b.
		return "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
	}
	
	@Override
	public String getShortGameWebLink(GameActivity activity) {
		return "http://bit.ly/1hy675Y";
	}

	@Override
	public boolean isShowRateWnd() {
		return false;
	}
	
	@Override
	public void onRateButtonClicked(GameActivity activity) {
	}
	
	// BUYING 
	
	@Override
	public BaseScene getBuyHintsScene(GameActivity activity, GameScene gameScene) {
		// With payments off, the buy-hints screen is a NoPaymentsFakeScene bound to the same game
		// scene.
		return new NoPaymentsFakeScene(activity, gameScene);
	}	
	
	@Override
	public int getHintsCount(BuyPackType packType) {
		// Every pack is worth 0 hints and onBuyPackClicked returns false, so no purchase path here
		// grants hints.
		return 0;
	}

	@Override
	public boolean onBuyPackClicked(GameActivity activity, BuyPackType buyPackType) {
		return false;
	}

	@Override
	public void onBuyPackCompleted(GameActivity activity, String payload,
			String token) {
	}

	@Override
	public boolean checkOffer(String offerId) {
		return false;
	}

}
