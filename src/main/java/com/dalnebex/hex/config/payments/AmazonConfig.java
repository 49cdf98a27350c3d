/*
 * Configures the Amazon build of the game and handles Amazon in-app purchases for it. The
 * constructor replaces the base settings objects with Amazon-specific overrides. Purchases start
 * in startPurchase, which opens AmazonPaymentActivity; that activity forwards SDK callbacks back
 * here. onPurchaseResponse and onPurchaseUpdatesResponse turn receipts into a pack type and call
 * onNoAdsButtonCompleted or onBuyPackCompleted, which update saved progress, statistics and the
 * visible scenes. The calling activity is kept in a weak holder between the request and the
 * response, so UI updates happen only while that activity is still alive.
 */
package com.dalnebex.hex.config.payments;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseResponse.RequestStatus;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.config.ConfigParams;
import com.dalnebex.hex.config.PaymentsConfig;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.config.VersionConfigurator.BuyPackType;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GamePauseScene;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.popups.FailOrCancelAmazonPopup;
import com.dalnebex.hex.screens.popups.UserLoginAmazonPopup;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;
import com.dalnebex.hex.utils.StatisticsManager.ResourceItemType;

import java.lang.ref.WeakReference;
import java.util.List;

public class AmazonConfig extends PaymentsConfig implements PurchasingListener {

	private static final String SERVER_CONFIG_URL = "https://games.example/crystalux/data/configs/2/amazon/ads_config";
	private static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	private static final String ADMOB_FS_ID = "YOUR_ADMOB_FS_ID";
	
	private static final String SERVER_BANNER_TEMPLATE_URL = "https://games.example/crystalux/data/configs/2/amazon/%s";
	private static final String SERVER_BANNER_CONFIG_TITLE = "banner_config";
	
	/**
	 * Starts false and is set only by onUserDataResponse, so purchases and restores show the login
	 * popup until a successful user-data reply arrives.
	 */
	private boolean isUserLoggedIn = false;
	
	public AmazonConfig(VersionConfigurator.AppBuildType bType) {
		super(bType);
		// Override default settings.
		commonSettings = new VersionConfigurator.CommonSettings() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public boolean isConfigSupportsAutoPromo(String offerRef) {
				// Auto promo applies only to offer refs starting with "amazon_", compared
				// case-insensitively, so "Amazon_X" matches and "google_x" does not.
				return offerRef.toLowerCase().startsWith("amazon_");
			}
			
			@Override
			public String getRateUri() {
				return "amzn://apps/android?p=" + HexApp.getApp().getPackageName();
			}
		};
		// Disable the google, flurry and game analytics
		commonSettings.flurryAnalyticsEnabled = false;
		commonSettings.googleAnalyticsEnabled = false;
		commonSettings.gameAnalyticsEnabled = false;

		// Specify the ads config and AdMob ads source
		adsSettings.serverConfigUrl = SERVER_CONFIG_URL;
		adsSettings.admobBannerId = ADMOB_BANNER_ID;
		adsSettings.admobFSId = ADMOB_FS_ID;

		// Specify the right now supported IAPs
		iapSettings = new VersionConfigurator.IAPSettings() {
			@Override
			public BaseScene getBuyHintsScene(GameActivity activity, BaseScene parentScene) {
				return new BuyHintsScene(activity, parentScene);
			}
		};
		iapSettings.isShowStoreButton = true;
		iapSettings.isShowRestorePurchasesButton = true;
		
		socialSettings = new VersionConfigurator.SocialSettings() {
			@Override
			public String getGameWebLink() {
				return "http://www.amazon.com/gp/mas/dl/android?p=" + HexApp.getApp().getPackageName();
			}
		};
		socialSettings.isGooglePlusSharingEnabled = false;
		
		recomendationSettings = new VersionConfigurator.RecomendationSettings() {
			@Override
			public boolean isShowRecomendationBanner() {
				// The recommendation banner follows the ads switch, so buying no-ads also hides
				// it.
				return AmazonConfig.this.isShowAds();
			}
		};
		recomendationSettings.bannerServerConfigUrlTemplate = SERVER_BANNER_TEMPLATE_URL;
		// The template's single %s is filled with the banner config title to build the default
		// banner config URL.
		recomendationSettings.bannerServerConfigUrl = String.format(recomendationSettings.bannerServerConfigUrlTemplate, SERVER_BANNER_CONFIG_TITLE);
		
	}
	
	@Override
	public void initConfig(ConfigParams configParams) {
		// Registers this object for SDK callbacks, then asks for user data so isUserLoggedIn is
		// known before the first purchase.
		PurchasingService.registerListener(configParams.getActivity(), this);
		PurchasingService.getUserData();
	}
	
	@Override
	public void resumeActivity(GameActivity activity) {
		// Registers again on every resume and refreshes login state, because AmazonPaymentActivity
		// registers itself as the listener while it is open.
		PurchasingService.registerListener(activity, this);
		PurchasingService.getUserData();
	}

	
	@Override
	public boolean onNoAdsButtonClicked(GameActivity gameActivity) {
		return startPurchase(gameActivity, getNoAdsIAPId());
	}

	
	@Override
	public void onNoAdsButtonCompleted(GameActivity activity, String transactionId, String token, String rawData, String signature, boolean needRegister) {

		// Reads the hint count before any change so that statistics record the count at purchase
		// time.
		int hints = HexApp.getApp().getProgressPrefs().getHintsCount();
		// No-ads is saved even when activity is null, so restored or background purchases still
		// take effect.
		HexApp.getApp().getAdPrefs().setNoAdsEnabled(true);
		// Hide the visible no ads buttons if any
		if (activity != null) {
			activity.hideBannerAds(true);
			// Restores and the unlimited-pack path pass needRegister false, so the same purchase
			// is not recorded again.
			if (needRegister) {
				StatisticsManager.registerPurchase(
						transactionId,
						"NoAds",
						"NoAds",
						this.getNoAdsIAPId(),
						rawData, signature,
						this.getNoAdsIAPAmountI(),
						this.getNoAdsIAPAmountF(),
						hints);
			}
			// Only the pause and buy-hints child scenes show a no-ads button, so only they are
			// updated.
			if (activity.getEngine().getScene() != null) {
				GamePauseScene pauseScene = activity.getCurrentChildScene(GamePauseScene.class);
				BuyHintsScene hitnsScene = activity.getCurrentChildScene(BuyHintsScene.class);
				if (pauseScene != null) {
					pauseScene.hideNoAdsButton();
				}
				if (hitnsScene != null) {
					hitnsScene.hideNoAdsButton();
				}
			}
		}
	}
	
	@Override
	public boolean onBuyPackClicked(GameActivity gameActivity, BuyPackType packType) {
		return startPurchase(gameActivity, getPackIAPId(packType));
	}

	@Override
	public void onBuyPackCompleted(GameActivity activity, BuyPackType packType, String transactionId, String token, String rawData, String signature, boolean playSound, boolean needRegister) {

		// Captured before the hints change; with 3 hints and a pack of 10, statistics receive 3.
		int hints = HexApp.getApp().getProgressPrefs().getHintsCount();
		if (packType == BuyPackType.UnlimitedPackv2 ||
				packType == BuyPackType.UnlimitedPackTest ||
				packType == BuyPackType.UnlimitedPackDiscountv2)  {
			// Unlimited packs overwrite the hint count with the pack's value rather than changing
			// it by that amount, so applying one twice leaves the same result.
			HexApp.getApp().getProgressPrefs().setHintsCount(iapSettings.getHintsCount(packType));
			// Passing null IDs and needRegister false removes ads without recording a separate
			// no-ads purchase.
			if (noAdsSettings.isRemoveAdsForUnlim()) {
				onNoAdsButtonCompleted(activity, null, null, null, null, false);
			}
		} else {
			// Counted packs change the stored count by the pack's hint amount, so each delivery
			// counts again; callers therefore apply them only on a SUCCESSFUL response.
			HexApp.getApp().getProgressPrefs().changeHintsCount(iapSettings.getHintsCount(packType));
			StatisticsManager.registerResource(ResourceItemType.Purchase, iapSettings.getHintsCount(packType), this.getPackIAPId(packType));
		}

		// Restores pass playSound false, so only live purchases play the hint-buy sound.
		if (playSound && HexGameManager.instance().getSoundEngine() != null) {
			HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.HintBuy);
		}

		GameScene gameScene = null;
		BuyHintsScene buyHintsScene = null;
		if (activity != null) {
			gameScene = activity.getCurrentScene(GameScene.class);
			buyHintsScene = activity.getCurrentChildScene(BuyHintsScene.class);
		}

		if (needRegister) {
			StatisticsManager.registerPurchase(
					transactionId,
					"BuyHints",
					packType.toString(),
					this.getPackIAPId(packType),
					rawData, signature,
					this.getPackIAPAmountI(packType),
					this.getPackIAPAmountF(packType),
					hints,
					packType == BuyPackType.UnlimitedPackv2,
					packType == BuyPackType.UnlimitedPackDiscountv2,
					gameScene == null ? "Null" : gameScene.getLevelStartInfo().getLevelTitle());
		}

		if (buyHintsScene != null) {
			if (packType == BuyPackType.UnlimitedPackv2 ||
					packType == BuyPackType.UnlimitedPackDiscountv2 ||
					packType == BuyPackType.UnlimitedPackTest) {
				// An unlimited pack closes the buy screen, because further hint purchases have no
				// effect; counted packs animate the new total instead.
				buyHintsScene.closeScene();
			} else {
				buyHintsScene.animatedUpdateHintsCountText(iapSettings.getHintsCount(packType));
			}
		}
	}

	@Override
	public boolean onRestorePurchasesClicked(GameActivity activity) {
		// When the user is not logged in, a login popup is shown and true is still returned, so
		// the caller treats the click as handled.
		if (checkUserLogin(activity)) {
			try {
				// The restore request goes straight to the SDK while this object is the registered
				// listener, and the activity saved below is used when the reply arrives.
				PurchasingService.getPurchaseUpdates(true);
				// Clear the previous saved activity
				if (activityHolder != null) {
					activityHolder.clear();
					activityHolder = null;
				}
				// Save the current activity for popup show on Purchase Updates Response recieve
				activityHolder = new WeakReference<GameActivity>(activity);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return true;
		}
	}
	
	@Override
	public void onUserDataResponse(UserDataResponse userDataResponse) {
		isUserLoggedIn = userDataResponse.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL;
	}
	
	/**
	 * Set by startPurchase and onRestorePurchasesClicked, and emptied by the first response that
	 * reads it, so each request drives UI for at most one reply.
	 */
	private WeakReference<GameActivity> activityHolder = null;
	
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		// Get the game activity
		GameActivity activity = null;
		// The holder is taken and cleared whether or not a receipt follows; a missing or collected
		// activity leaves activity null, and the handlers then only update saved data.
		if (activityHolder != null && activityHolder.get() != null) {
			activity = (GameActivity) activityHolder.get();
			// Clear the holder
			activityHolder.clear();
			activityHolder = null;
		}
		
		// Check the purchase response
		RequestStatus status = purchaseResponse.getRequestStatus();
		
		// ALREADY_PURCHASED counts as success here, so owning an unlimited pack shows no failure
		// popup; the popup goes on the child scene when one is open, otherwise on the main scene.
		if (status != RequestStatus.SUCCESSFUL && status != RequestStatus.ALREADY_PURCHASED && activity != null) {
			BaseScene scene = activity.getCurrentScene(BaseScene.class); 
			BaseScene childScene = activity.getCurrentChildScene(BaseScene.class); 
			
			if (childScene != null) {
				FailOrCancelAmazonPopup.showPopup(activity, childScene);
			} else if (scene != null) {
				FailOrCancelAmazonPopup.showPopup(activity, scene);
			}
		}
		
		// Failed or cancelled purchases come without a receipt
		if (purchaseResponse.getReceipt() == null) {
			return;
		}
		
		if (purchaseResponse.getReceipt().getSku().equals(getNoAdsIAPId())) {
			// Purchases are registered in statistics only for SUCCESSFUL, not for
			// ALREADY_PURCHASED.
			onNoAdsButtonCompleted(activity, purchaseResponse.getReceipt().getReceiptId(), null, null, null, status == RequestStatus.SUCCESSFUL);
		} 
		
		// A SKU that matches none of the checks below keeps this default.
		BuyPackType buyPackType = BuyPackType.Dollar2Packv2; 
		
		if (purchaseResponse.getReceipt().getSku().equals(getPackIAPId(BuyPackType.UnlimitedPackv2))) {
			buyPackType = BuyPackType.UnlimitedPackv2;
		} else if (purchaseResponse.getReceipt().getSku().equals(getPackIAPId(BuyPackType.UnlimitedPackTest))) {
			buyPackType = BuyPackType.UnlimitedPackTest;
		} else if (purchaseResponse.getReceipt().getSku().equals(getPackIAPId(BuyPackType.Dollar2Packv2))) {
			buyPackType = BuyPackType.Dollar2Packv2;
		} else if (purchaseResponse.getReceipt().getSku().equals(getPackIAPId(BuyPackType.Dollar5Packv2))) {
			buyPackType = BuyPackType.Dollar5Packv2;
		} else if (purchaseResponse.getReceipt().getSku().equals(getPackIAPId(BuyPackType.Dollar10Packv2))) {
			buyPackType = BuyPackType.Dollar10Packv2;
		}
		
		// Unlimited packs are applied for any status that carries a receipt, including
		// ALREADY_PURCHASED, which resets the hint count to the unlimited value without recording
		// a new purchase.
		if (((BuyPackType)buyPackType) == BuyPackType.UnlimitedPackv2 ||
				((BuyPackType)buyPackType) == BuyPackType.UnlimitedPackDiscountv2 ||
				((BuyPackType)buyPackType) == BuyPackType.UnlimitedPackTest) {
			onBuyPackCompleted(activity, (BuyPackType)buyPackType, purchaseResponse.getReceipt().getReceiptId(), null, null, null, true, status == RequestStatus.SUCCESSFUL);
		} else {
			// Counted packs are applied only on SUCCESSFUL, so the hints are added once per
			// completed purchase.
			if (status == RequestStatus.SUCCESSFUL) onBuyPackCompleted(activity, (BuyPackType)buyPackType, purchaseResponse.getReceipt().getReceiptId(), null, null, null, true, true);
		}
	}
	
	@Override
	public void onPurchaseUpdatesResponse(
			PurchaseUpdatesResponse purchaseUpdatesResponse) {
		// Get the game activity
		GameActivity activity = null;
		if (activityHolder != null && activityHolder.get() != null) {
			activity = (GameActivity) activityHolder.get();
			// Clear the holder
			activityHolder.clear();
			activityHolder = null;
		}

		// Check for purchase history
		if (purchaseUpdatesResponse.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
			// A failed history request changes nothing and shows no popup.
			return;
		} 
		
		List<Receipt> receipts = purchaseUpdatesResponse.getReceipts();
		// Restore re-applies only no-ads and the two unlimited packs; counted hint packs are not
		// restored, and nothing is recorded in statistics or played as sound.
		for (Receipt receipt : receipts) {
			if (receipt.getSku().equals(getNoAdsIAPId())) {
				onNoAdsButtonCompleted(activity, receipt.getReceiptId(), null, null, null, false);
				continue;
			}
			
			if (receipt.getSku().equals(getPackIAPId(BuyPackType.UnlimitedPackv2))) {
				onBuyPackCompleted(activity, BuyPackType.UnlimitedPackv2, receipt.getReceiptId(), null, null, null, false, false);
				continue;
			}
			
			if (receipt.getSku().equals(getPackIAPId(BuyPackType.UnlimitedPackDiscountv2))) {
				onBuyPackCompleted(activity, BuyPackType.UnlimitedPackDiscountv2, receipt.getReceiptId(), null, null, null, false, false);
				continue;
			}
		}
	}

	@Override
	public void onProductDataResponse(ProductDataResponse productDataResponse) {
		// Do nothing
	}
	
	/// Private functions
	private boolean checkUserLogin(GameActivity activity) {
		// if the user did not logged in yet
		if (!isUserLoggedIn) {
			
			// Prefers the open child scene over the main scene for the popup; if neither exists,
			// no popup appears but false is still returned.
			BaseScene scene = activity.getCurrentScene(BaseScene.class); 
			BaseScene childScene = activity.getCurrentChildScene(BaseScene.class); 
			
			if (childScene != null) {
				UserLoginAmazonPopup.showPopup(activity, childScene);
				
			} else if (scene != null) {
				UserLoginAmazonPopup.showPopup(activity, scene);
				
			}
		}
		
		return isUserLoggedIn;
	}
	
	private void runPurchaseActivity(GameActivity activity, String operation, String sku) {
		// Purchases run inside this separate activity, which registers itself with the SDK and
		// forwards the reply back to this configurator.
		Intent intent = new Intent(activity, AmazonPaymentActivity.class);
		
		if (operation != null) {
			intent.putExtra(AmazonPaymentActivity.OPERATION_KEY, operation);
		}
		
		if (sku != null) {
			intent.putExtra(AmazonPaymentActivity.SKU_KEY, sku);
		}
		
		activity.startActivity(intent);
		
	}
	
	private boolean startPurchase(GameActivity activity, String sku) {
		if (checkUserLogin(activity)) {
			try {
				// The holder is filled only after the launch succeeds; if startActivity throws,
				// the old holder is kept and false is returned.
				runPurchaseActivity(activity, AmazonPaymentActivity.OPERATION_PURCHASE, sku);
				// Save the current activity for popup show on Purchase Response recieve
				if (activityHolder != null) {
					activityHolder.clear();
					activityHolder = null;
				}
				activityHolder = new WeakReference<GameActivity>(activity);
				return true; 
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return true;
		} 
	}
	
	@Override
	protected String getNoAdsIAPId() {
		return "com.dalnebex.amazon.crystalux.v2.no_ads";
	}

	@Override
	protected String getPackIAPId(BuyPackType packType) {
		// Maps each pack type to its store SKU; onPurchaseResponse and onPurchaseUpdatesResponse
		// compare receipt SKUs against these values to recover the pack type.
		switch (packType) {
		case UnlimitedPackTest:
			return "com.dalnebex.hex.dollar10pack_test";
		case Dollar2Packv2: 
			return "com.dalnebex.amazon.crystalux.v2.dollar2pack";
		case Dollar5Packv2: 
			return "com.dalnebex.amazon.crystalux.v2.dollar5pack";
		case Dollar10Packv2: 
			return "com.dalnebex.amazon.crystalux.v2.dollar10pack";
		case UnlimitedPackv2: 
			return "com.dalnebex.amazon.crystalux.v2.dollar20pack";
		case UnlimitedPackDiscountv2: 
			return "com.dalnebex.amazon.crystalux.v2.dollar15pack";
		} 
		// Pack types not handled in the switch fall back to the two-dollar pack SKU.
		return "com.dalnebex.amazon.crystalux.v2.dollar2pack";
	}
}
