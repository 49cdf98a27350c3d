/*
 * Runs in-app purchases through an OpenIAB billing service, reached by binding to the intent
 * action and package given to the constructor. initConfig binds the service, and the connection
 * callback stores its interface in mBillingService; the purchase, consume and restore paths all
 * check that field first, and destroyActivity unbinds it. startPurchase launches the store's buy
 * intent under a request code. The store's answer comes back through resultActivity, which parses
 * the purchase JSON and routes it by request code to onNoAdsButtonCompleted or onBuyPackCompleted.
 * Those two methods apply a purchase to prefs, visible scenes and statistics, and restore runs
 * them again for owned items.
 */
package com.dalnebex.hex.config.payments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.config.ConfigParams;
import com.dalnebex.hex.config.PaymentsConfig;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GamePauseScene;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;

import java.util.ArrayList;

import org.json.JSONObject;
import org.onepf.oms.IOpenInAppBillingService;

public class OpenIABConfig extends PaymentsConfig {
	
	/**
	 * resultActivity compares incoming request codes with these two values to tell which purchase
	 * flow finished.
	 */
	private static final int OPENIAB_NO_ADS_REQUEST_CODE = 30;
	private static final int OPENIAB_BUY_HINTS_REQUEST_CODE = 31;
	
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected. Callers read null as
	 * billing being unavailable: startPurchase returns 1, restore returns false, consume is
	 * skipped and unbinding is skipped.
	 */
	private IOpenInAppBillingService mBillingService;

    private ServiceConnection mServiceConn = new ServiceConnection() {
       @Override
       public void onServiceDisconnected(ComponentName name) {
           mBillingService = null;
       }
    
       @Override
       public void onServiceConnected(ComponentName name, 
          IBinder service) {
    	   mBillingService = IOpenInAppBillingService.Stub.asInterface(service);
       }
    };
    
    /**
     * Set only by the constructor; initConfig combines them into an explicit bind intent.
     */
    private String bindIntentAction = null;
    private String bindIntentPackage = null;
	
	/**
	 * Fills the settings objects held by PaymentsConfig. The recommendation banner override calls
	 * isShowAds on each query, so the banner hides as soon as no-ads is applied.
	 */
	public OpenIABConfig(VersionConfigurator.AppBuildType bType, final String billingIntentBindAction, final String billingIntentBindPackage, 
			final String rateUri, String adsConfigUri,
			final String bannerConfigUri, final String bannerConfigUriTemplate) {
		super(bType);
		this.bindIntentAction = billingIntentBindAction;
		this.bindIntentPackage = billingIntentBindPackage;
		
		this.commonSettings = new VersionConfigurator.CommonSettings() {
			@Override
			public String getRateUri() {
				return rateUri;
			}
		};
		
		this.commonSettings.platformId = "4";
		
		this.adsSettings.serverConfigUrl = adsConfigUri;
		
		this.iapSettings = new VersionConfigurator.IAPSettings() {
			@Override
			public BaseScene getBuyHintsScene(GameActivity activity, BaseScene parentScene) {
				return new BuyHintsScene(activity, parentScene);
			}
		};

		this.iapSettings.isShowStoreButton = true;
		this.iapSettings.isShowRestorePurchasesButton = true;
		
		this.recomendationSettings = new VersionConfigurator.RecomendationSettings() {
			@Override
			public boolean isShowRecomendationBanner() {
				return OpenIABConfig.this.isShowAds();
			}
		};
		
		this.recomendationSettings.bannerServerConfigUrl = bannerConfigUri;
		this.recomendationSettings.bannerServerConfigUrlTemplate = bannerConfigUriTemplate;
		
	}

	/**
	 * Binding is asynchronous, so mBillingService stays null until onServiceConnected runs. A
	 * purchase click before that point fails at once in startPurchase.
	 */
	@Override
	public void initConfig(ConfigParams configParams) {
		configParams.getActivity().bindService(
                new Intent(bindIntentAction).setPackage(bindIntentPackage), 
                mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * purchased becomes true only when the result is OK, data is present, RESPONSE_CODE is 0 (a
	 * missing extra also reads as 0) and the JSON holds orderId, developerPayload and
	 * purchaseToken. Any parse exception leaves it false. The no-ads code returns true even when
	 * nothing was bought, so the caller treats it as handled. The buy-hints code returns true only
	 * for a completed purchase, and any other code returns false.
	 */
	@Override
	public boolean resultActivity(GameActivity activity, int requestCode, int resultCode,
			Intent data) {
		String skuDetails = null;
		String orderId = null;
		String developerPayload = null;
		String purchaseToken = null;
		boolean purchased = false;

		try {
			if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 0) == 0) {
				skuDetails = data.getStringExtra("INAPP_PURCHASE_DATA");
	    		JSONObject purchaseJsonObject = new JSONObject(skuDetails);
	    		orderId = purchaseJsonObject.getString("orderId");
	    		developerPayload = purchaseJsonObject.getString("developerPayload");
	    		purchaseToken = purchaseJsonObject.getString("purchaseToken");
	    		purchased = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (requestCode == OPENIAB_NO_ADS_REQUEST_CODE) {
			
			if (purchased) {
				onNoAdsButtonCompleted(activity, orderId, purchaseToken, skuDetails, null, true);
			}
			
			return true;
		} else if (requestCode == OPENIAB_BUY_HINTS_REQUEST_CODE && purchased && developerPayload != null) {
			// The payload is the extraData string that onBuyPackClicked passed to startPurchase,
			// namely buyPackType.toString(). valueOf turns it back into the pack type.
			VersionConfigurator.BuyPackType packType = VersionConfigurator.BuyPackType.valueOf(developerPayload);
			onBuyPackCompleted(activity, packType, orderId, purchaseToken, skuDetails, null, true, true);
			
			return true;
		}
		
		return false;
	}

	/**
	 * Unbinds only once a connection has been established, which matches the null check used
	 * everywhere else.
	 */
	@Override
	public void destroyActivity(GameActivity activity) {
		if (mBillingService != null) {
			activity.unbindService(mServiceConn);
		}
	}

	/**
	 * Returns true both when the purchase flow started (0) and when the item is already owned (7).
	 * In the owned case no-ads is applied at once, without registering statistics. Any other code,
	 * such as 1 from startPurchase on error, returns false.
	 */
	@Override
	public boolean onNoAdsButtonClicked(GameActivity activity) {
		
		int ret = startPurchase(activity, getNoAdsIAPId(), "", OPENIAB_NO_ADS_REQUEST_CODE);
		
		boolean result = false;
		
		// 7 - item already owned, 0 - purchase flow started
		if (ret == 7) {
			onNoAdsButtonCompleted(activity, null, null, null, null, false);
			result = true;
		} else if (ret == 0){
			result = true;
		}
		
		return result;
	}

	@Override
	public void onNoAdsButtonCompleted(GameActivity activity, String orderId, String purchaseToken, String purchaseData,
			String signature, boolean register) {
		// The count is read before anything changes, so statistics record the hints the player
		// held at purchase time.
		int hints = HexApp.getApp().getProgressPrefs().getHintsCount();
		
		HexApp.getApp().getAdPrefs().setNoAdsEnabled(true);
		activity.hideBannerAds(true);
		
		if (register) {
			StatisticsManager.registerPurchase(orderId, "NoAds", "NoAds", getNoAdsIAPId(), purchaseData, signature,
					getNoAdsIAPAmountI(), getNoAdsIAPAmountF(), hints);
		}
		
		// Scene buttons are updated only while the engine has a scene, since both child scenes are
		// looked up from it.
		if (activity.getEngine().getScene() != null) {
			GamePauseScene gamePauseScene = activity.getCurrentChildScene(GamePauseScene.class);
			BuyHintsScene buyHintsScene = activity.getCurrentChildScene(BuyHintsScene.class);
			
			if (gamePauseScene != null) {
				gamePauseScene.hideNoAdsButton();
			}
			
			if (buyHintsScene != null) {
				buyHintsScene.hideNoAdsButton();
			}
		}
	}

	/**
	 * The pack type is sent as extra data so that resultActivity can recover it from
	 * developerPayload. An already-owned pack is applied at once, with register false.
	 */
	@Override
	public boolean onBuyPackClicked(GameActivity activity, VersionConfigurator.BuyPackType buyPackType) {
		int ret = startPurchase(activity, getPackIAPId(buyPackType), buyPackType.toString(), OPENIAB_BUY_HINTS_REQUEST_CODE);
		
		// 7 - item already owned, 0 - purchase flow started
		if (ret == 7) {
			onBuyPackCompleted(activity, buyPackType, null, null, null, null, true, false);
			return true;
		}

		return ret == 0;
	}

	/**
	 * Unlimited pack types set the hint count outright and may also remove ads. Any other pack is
	 * passed to changeHintsCount with its pack size and recorded as a purchased resource. register
	 * controls only the statistics purchase entry.
	 */
	@Override
	public void onBuyPackCompleted(GameActivity activity, VersionConfigurator.BuyPackType buyPackType, String orderId, String purchaseToken, String purchaseData,
			String signature, boolean isSound, boolean register) {
		
		int hints = HexApp.getApp().getProgressPrefs().getHintsCount();
		
		if (buyPackType == VersionConfigurator.BuyPackType.UnlimitedPackv2 || buyPackType == VersionConfigurator.BuyPackType.UnlimitedPackTest ||
				buyPackType == VersionConfigurator.BuyPackType.UnlimitedPackDiscountv2) {
			HexApp.getApp().getProgressPrefs().setHintsCount(iapSettings.getHintsCount(buyPackType));
			
			if (noAdsSettings.isRemoveAdsForUnlim()) {
				onNoAdsButtonCompleted(activity, null, null, null, null, false);
			}
		} else {
			HexApp.getApp().getProgressPrefs().changeHintsCount(iapSettings.getHintsCount(buyPackType));
			StatisticsManager.registerResource(StatisticsManager.ResourceItemType.Purchase, 
					iapSettings.getHintsCount(buyPackType), getPackIAPId(buyPackType));
		}
		
		if (HexGameManager.instance().getSoundEngine() != null) { 
			HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.HintBuy);
		}
		
		// UnlimitedPackv2 and UnlimitedPackDiscountv2 are never consumed, so they stay owned and
		// restore can find them. Every other type, including UnlimitedPackTest, is consumed using
		// the given purchase token.
		if (buyPackType != VersionConfigurator.BuyPackType.UnlimitedPackv2 && buyPackType != VersionConfigurator.BuyPackType.UnlimitedPackDiscountv2 && mBillingService != null) {
			try {
				mBillingService.consumePurchase(3, activity.getPackageName(), purchaseToken);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		GameScene gameScene = null;
		BuyHintsScene buyHintsScene = null;
		
		if (activity != null) {
			gameScene = activity.getCurrentScene(GameScene.class);
			buyHintsScene = activity.getCurrentChildScene(BuyHintsScene.class);
		}
		
		// The level title is sent only when a GameScene is current; otherwise the string "Null" is
		// sent.
		if (register) {
			StatisticsManager.registerPurchase(orderId, "BuyHints", buyPackType.toString(), getPackIAPId(buyPackType),
					purchaseData, signature, getPackIAPAmountI(buyPackType), getPackIAPAmountF(buyPackType), hints,
					buyPackType == VersionConfigurator.BuyPackType.UnlimitedPackv2, buyPackType == VersionConfigurator.BuyPackType.UnlimitedPackDiscountv2,
					gameScene == null ? "Null" : gameScene.getLevelStartInfo().getLevelTitle());
		}
		
		// An unlimited pack closes the buy scene, while a counted pack animates its hint total.
		if (buyHintsScene != null) {
			if (buyPackType == VersionConfigurator.BuyPackType.UnlimitedPackv2 || buyPackType == VersionConfigurator.BuyPackType.UnlimitedPackDiscountv2 || buyPackType == VersionConfigurator.BuyPackType.UnlimitedPackTest) {
				buyHintsScene.closeScene();
			} else {
				buyHintsScene.animatedUpdateHintsCountText(iapSettings.getHintsCount(buyPackType));
			}
		}
	}

	/**
	 * Pages through the owned in-app items, passing back each INAPP_CONTINUATION_TOKEN until it is
	 * null or empty. Recognised product IDs are applied again with register and sound off, and any
	 * other ID is skipped. Returns false if the service is unbound or any exception occurs, such
	 * as malformed purchase JSON.
	 */
	@Override
	public boolean onRestorePurchasesClicked(GameActivity activity) {
		if (mBillingService == null) {
			return false;
		}

		try {
			String continueToken = null;
			do {
			Bundle ownedItems = mBillingService.getPurchases(3,
				       activity.getPackageName(), "inapp", continueToken);
			
			   int response = ownedItems.getInt("RESPONSE_CODE");
			   
			   if (response == 0) {
			      ArrayList<String> purchaseDataList =
			      ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

			      continueToken =
			              ownedItems.getString("INAPP_CONTINUATION_TOKEN");
			           
			      for (int i = 0; i < purchaseDataList.size(); ++i) {
			         String purchaseData = purchaseDataList.get(i);
			 		 JSONObject purchaseJsonObject = new JSONObject(purchaseData);
			 		String productId = purchaseJsonObject.getString("productId");
			         
			      // Re-apply owned non-consumable purchases
			         if (productId.equals(getNoAdsIAPId()) ||
			        		 productId.equals("com.dalnebex.hex.no_ads") || productId.equals("com.dalnebex.hex.gamenomads.no_ads")) {
			        	 onNoAdsButtonCompleted(activity, null, null, null, null, false);
			         } else if (productId.equals(getPackIAPId(VersionConfigurator.BuyPackType.UnlimitedPackv2)) ||
			        		 productId.equals("com.dalnebex.hex.dollar10pack") || productId.equals("com.dalnebex.hex.gamenomads.dollar10pack")) {
			        	 onBuyPackCompleted(activity, VersionConfigurator.BuyPackType.UnlimitedPackv2, null, null, null, null, false, false);
			         } else if (productId.equals(getPackIAPId(VersionConfigurator.BuyPackType.UnlimitedPackDiscountv2))) {
			        	 onBuyPackCompleted(activity, VersionConfigurator.BuyPackType.UnlimitedPackDiscountv2, null, null, null, null, false, false);
			         }
			      }
			   }
			}
			   while (continueToken != null && !continueToken.equals(""));
		} catch (Exception ex) {
			ex.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	// Returns 0 when the purchase flow was started, 7 when the item is already owned, 1 on error
	private int startPurchase(GameActivity activity, String purchaseSku, String extraData, int purchaseRequestCode) {
    	// Returns 1 without contacting the store when billing is not connected.
    	if (mBillingService == null) {
    		return 1;
    	}
		try {
			Bundle buyIntentBundle = mBillingService.getBuyIntent(3, activity.getPackageName(), 
					purchaseSku, "inapp", extraData);

			// An owned item returns 7 before BUY_INTENT is read, because no buy intent is needed
			// in that case.
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
				return 7;
			}
			
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			
			// The outcome arrives later in resultActivity under purchaseRequestCode. A missing
			// BUY_INTENT leaves pendingIntent null; the exception this raises is caught and
			// returns 1.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseRequestCode, new Intent(), 
					Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		} catch (Exception ex) {
			ex.printStackTrace();
			
			return 1;
		}
		
		return 0;
	}
}
