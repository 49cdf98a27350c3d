/*
 * Sends gameplay, purchase, share and resource events to several analytics services and reports
 * purchases to a game server. All methods are static and read the app singleton for their gates: a
 * per-build flag for each service, plus a user setting for Flurry. When a gate is closed, that
 * service is skipped silently. registerSession, registerPurchase and registerShare build parameter
 * maps and send their Flurry events through registerEvent, which names them Category.event or
 * Category.event.subevent and can add the day count since first launch. registerPurchase updates
 * the stored purchase count first, so every event in that call sees the new number.
 */
package com.dalnebex.hex.utils;

import android.os.AsyncTask;

import com.chartboost.sdk.Tracking.CBAnalytics;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;
import com.gameanalytics.sdk.StringVector;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.model.share.ShareManager;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;
import com.dalnebex.hex.utils.prefs.SettingsPrefs;
import com.dalnebex.hex.utils.prefs.SocialPrefs;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.andengine.util.debug.Debug;

public class StatisticsManager {

	/**
	 * Google Analytics gets an app-view hit tagged with the screen name, while Flurry only counts
	 * a page view and never receives the name.
	 */
	public static void registerGoogleAnalyticsView(String screen) {

		//Google Analytics
		if (HexApp.getApp().getConfigurator().getCommonSettings().googleAnalyticsEnabled) {
			getTracker().setScreenName(screen);
			getTracker().send(new HitBuilders.AppViewBuilder().build());
		}

		//Flurry
		if (HexApp.getApp().getConfigurator().getCommonSettings().flurryAnalyticsEnabled) {
			if (HexApp.getApp().getSettingsPrefs().isFlurryEnabled()) {
				FlurryAgent.onPageView();
			}
		}

	}

	/**
	 * These overloads pass null for a missing subevent or params, and all of them end in the
	 * five-argument registerEvent.
	 */
	public static void registerEmptyEvent(EventCategory category, String event, boolean registerDayEvent) {
		registerEmptyEvent(category, event, null, registerDayEvent);
	}

	public static void registerEmptyEvent(EventCategory category, String event, String subevent, boolean registerDayEvent) {
		registerEvent(category, event, subevent, null, registerDayEvent);
	}

	public static void registerEvent(EventCategory category, String event, Map<String, String> params, boolean registerDayEvent) {
		registerEvent(category, event, null, params, registerDayEvent);
	}

	/**
	 * With registerDayEvent set, a "Day" entry is added to params. For example, Finance,
	 * "Purchase", subevent "2" on day 4 logs Finance.Purchase.2 with Day=4.
	 */
	public static void registerEvent(EventCategory category, String event, String subevent, Map<String, String> params, boolean registerDayEvent) {

		if (HexApp.getApp().getConfigurator().getCommonSettings().flurryAnalyticsEnabled) {
			if (HexApp.getApp().getSettingsPrefs().isFlurryEnabled()) {
				String preparedEvent = makeEventTitleForFlurry(category, event, subevent);
				Debug.i("HEX", preparedEvent);
				if (registerDayEvent) {
					// The map is created or copied, so the Day entry never lands in a map the
					// caller still holds.
					if (params == null) {
						params = new HashMap<String, String>();
					} else {
						// copy, the given map may be immutable
						HashMap<String, String> newParams = new HashMap<String, String>();
						newParams.putAll(params);
						params = newParams;
					}
					params.put("Day", String.valueOf(HexApp.getApp().getProgressPrefs().getDaysFromFirstLaunch()));
				}
				// params is null here only when no map was given and no day entry was requested.
				if (params == null) {
					FlurryAgent.logEvent(preparedEvent);
				} else {
					FlurryAgent.logEvent(preparedEvent, params);
				}
			}
		}
	}

	/**
	 * Every flow type except Use counts as a source of hints, and Use counts as a sink. The flow
	 * type's title becomes the item type and itemId becomes the item.
	 */
	public static void registerResource(ResourceItemType flowType, int amount, String itemId) {

		//GameAnalytics
		if (HexApp.getApp().getConfigurator().getCommonSettings().gameAnalyticsEnabled) {
			GameAnalytics.addResourceEventWithFlowType(
					(flowType == ResourceItemType.Use) ? GAResourceFlowType.GAResourceFlowTypeSink : GAResourceFlowType.GAResourceFlowTypeSource,
					"hints", amount, flowType.getTitle(), itemId);
		}

	}

	/**
	 * Reports the previous session when one is recorded (last time above -1) and the install is at
	 * most 15 days old. For example, 5 levels and a last session time 26 hours ago give Levels=5
	 * and Hours=26 under Game.Session.<day>. Negative day counts pass the first test but are not
	 * logged.
	 */
	public static void registerSession() {
		//Flurry
		if (HexApp.getApp().getConfigurator().getCommonSettings().flurryAnalyticsEnabled) {
			if (HexApp.getApp().getSettingsPrefs().isFlurryEnabled()) {
				ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
				if ((progress.getSessionLastTime() > -1) && (progress.getDaysFromFirstLaunch() <= 15)) {
					Map<String, String> m = new HashMap<String, String>();
					m.put("Levels", String.valueOf(progress.getSessionLevels()));
					m.put("Hours", String.valueOf(TimeUnit.HOURS.convert(new Date().getTime() - progress.getSessionLastTime(), TimeUnit.MILLISECONDS)));
					if (progress.getDaysFromFirstLaunch() >= 0) {
						registerEvent(EventCategory.Game, "Session", String.valueOf(progress.getDaysFromFirstLaunch()), m, false);
					}
				}
				// Starts the next session's level count and time from now. This runs even when
				// nothing was sent, but is skipped when Flurry is off, so the old values then
				// persist.
				progress.clearSessionLevels();
				progress.setSessionLastTimeCurrent();
			}
		}
	}

	/**
	 * Overload for purchases that are not the unlimited kind, so both unlimited flags are false
	 * and no level is passed.
	 */
	public static void registerPurchase(final String orderId, String productCurrency, String productTitle, final String productSKU,
								  final String purchaseData, final String signature, final int priceCent, final float priceUSD,
										int allHints) {
		registerPurchase(orderId, productCurrency, productTitle, productSKU, purchaseData, signature, priceCent, priceUSD, allHints, false, false, null);
	}

	public static void registerPurchase(final String orderId, String productCurrency, String productTitle, final String productSKU,
			final String purchaseData, final String signature, final int priceCent, final float priceUSD, int allHints, boolean unlim, boolean unlim_discount, String level) {

		// Incremented before any event, so the Flurry counters below already include this
		// purchase. For example, the first purchase is logged as Purchase.1 with Num=1.
		HexApp.getApp().getProgressPrefs().setPurchaseCount(HexApp.getApp().getProgressPrefs().getPurchaseCount() + 1);

		//Reg payment on server
		final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String appVersion = AppUtils.getAppVersionString();
					try {
						// The version string goes into the query, so it is URL-encoded; if
						// encoding fails, the raw string is used.
						appVersion = URLEncoder.encode(appVersion, "utf-8");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Arguments must match the order of the placeholders in SERVER_PAYMENT_URL,
					// with priceCent filling the only %d slot.
					URL url = new URL(String.format(SERVER_PAYMENT_URL, HexApp.getApp().getConfigurator().getCommonSettings().platformId,
							Locale.getDefault().toString(), appVersion, HexApp.getApp().getConfigurator().getBuildType().toString(), productSKU,
							priceCent, HexApp.getApp().getProgressPrefs().getUserId(), purchaseData, signature));
					URLConnection con = url.openConnection();
					InputStream in = con.getInputStream(); //the response is not used
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return null;
			}
		};
		AppUtils.runTask(task);

		VersionConfigurator.CommonSettings commonSettings = HexApp.getApp().getConfigurator().getCommonSettings();
		final ProgressPrefs progressPrefs = HexApp.getApp().getProgressPrefs();
		final SettingsPrefs settingsPrefs = HexApp.getApp().getSettingsPrefs();

		//GameAnalytics
		if (commonSettings.gameAnalyticsEnabled) {
			// Receipt and signature are passed only when both are present; otherwise the shorter
			// overload records the purchase without them.
			if (purchaseData != null && signature != null) {
				GameAnalytics.addBusinessEventWithCurrency("USD", priceCent, productCurrency, productTitle, "Store", purchaseData, "google_play", signature);
			} else {
				GameAnalytics.addBusinessEventWithCurrency("USD", priceCent, productCurrency, productTitle, "Store");
			}
		}

		//Google Analytics
		if (commonSettings.googleAnalyticsEnabled) {
			// A transaction hit and an item hit share orderId so the two can be matched, both
			// using the USD price and quantity one.
			getTracker().send(new HitBuilders.TransactionBuilder().
					setTransactionId(orderId).
					setAffiliation("Store").
					setRevenue(priceUSD).
					setTax(0d).
					setShipping(0d).
					build());

			getTracker().send(new HitBuilders.ItemBuilder().
					setTransactionId(orderId).
					setName(productTitle).
					setSku(productSKU).
					setPrice(priceUSD).
					setQuantity(1).
					build());
		}

		//Flurry
		if (commonSettings.flurryAnalyticsEnabled) {
			if (settingsPrefs.isFlurryEnabled()) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("Levels", String.valueOf(HexGameManager.instance().getPlayer().getAllCompletedLevelsCount()));
				m.put("Type", productTitle);
				m.put("Hints", String.valueOf(allHints));
				if (HexApp.getApp().getSocialPrefs().getUserFBId() != null) {
					m.put("FBId", HexApp.getApp().getSocialPrefs().getUserFBId());
				}
				// The numbered event is sent only for the first five purchases. For example, the
				// sixth purchase logs Finance.Purchase and Finance.Purchase.Counter but no
				// Finance.Purchase.6.
				if (progressPrefs.getPurchaseCount() <= 5) {
					registerEvent(EventCategory.Finance, "Purchase", String.valueOf(progressPrefs.getPurchaseCount()), m, true);
				}
				registerEvent(EventCategory.Finance, "Purchase", m, false);
				registerEvent(EventCategory.Finance, "Purchase", "Counter", Collections.singletonMap("Num", String.valueOf(progressPrefs.getPurchaseCount())), false);
				// Level is put into the map only after the general events above are logged. If
				// both flags are set, only the Unlim event is sent.
				if ((unlim) || (unlim_discount)) {
					m.put("Level", (level == null) ? "Null" : level);
					if (unlim) {
						registerEvent(EventCategory.Finance, "Purchase", "Unlim", m, true);
					} else if (unlim_discount) {
						registerEvent(EventCategory.Finance, "Purchase", "Unlim(Discount)", m, true);
					}
				}
			}
		}

		//Facebook
		AppEventsLogger logger = AppEventsLogger.newLogger(HexApp.getApp());
		// Facebook and Chartboost are called without the settings gates used above, so they
		// receive every purchase.
		logger.logPurchase(BigDecimal.valueOf(priceUSD), Currency.getInstance("USD"));

		//Chartboost
		CBAnalytics.trackInAppGooglePlayPurchaseEvent(productTitle, productTitle,
				String.valueOf(priceUSD), "USD", productSKU, null, null);
	}

	/**
	 * Every share logs Social.Share, and the first share also logs Social.Share.FirstTime with the
	 * day count. The first-share flag is cleared only when Flurry is active, so a first share made
	 * while Flurry is off still counts as first later.
	 */
	public static void registerShare(ShareManager.ShareNetwork network, ShareManager.ShareType type) {

		VersionConfigurator.CommonSettings commonSettings = HexApp.getApp().getConfigurator().getCommonSettings();
		SocialPrefs socialPrefs = HexApp.getApp().getSocialPrefs();

		//Flurry
		if (commonSettings.flurryAnalyticsEnabled) {
			if (HexApp.getApp().getSettingsPrefs().isFlurryEnabled()) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("Network", network.toString());
				m.put("Type", type.toString());
				m.put("Levels", String.valueOf(HexGameManager.instance().getPlayer().getAllCompletedLevelsCount()));
				registerEvent(EventCategory.Social, "Share", m, false);
				if (socialPrefs.isFirstShare()) {
					registerEvent(EventCategory.Social, "Share", "FirstTime", m, true);
					socialPrefs.setFirstShare(false);
				}
			}
		}
	}

	public enum EventCategory {
		Game("Game"),
		Social("Social"),
		Finance("Finance");

		private String categoryTitle;

		EventCategory(String title) {
			categoryTitle = title;
		}

		public String getTitle() {
			return categoryTitle;
		}
	}

	/**
	 * For example, Finance, "Purchase", null gives "Finance.Purchase", and with subevent "Counter"
	 * it gives "Finance.Purchase.Counter".
	 */
	private static String makeEventTitleForFlurry(EventCategory category, String event, String subevent) {
		return (subevent == null) ? (category.getTitle() + "." + event) :
			(category.getTitle() + "." + event + "." + subevent);
	}

	public enum ResourceItemType {

		Start("start"),
		Free("free"),
		Share("share"),
		Purchase("purchase"),
		Notification("notification"),
		Upgrade("upgrade"),
		Video("video"),
		Use("use");

		private String itemTypeTitle;

		ResourceItemType(String title) {
			itemTypeTitle = title;
		}

		public String getTitle() {
			return itemTypeTitle;
		}

		/**
		 * Collects seven of the eight titles into a GameAnalytics StringVector, in declaration
		 * order, leaving out Video.
		 */
		public static StringVector getValuesVector() {
			StringVector vector = new StringVector();
			vector.add(Start.getTitle());
			vector.add(Free.getTitle());
			vector.add(Share.getTitle());
			vector.add(Purchase.getTitle());
			vector.add(Notification.getTitle());
			vector.add(Upgrade.getTitle());
			vector.add(Use.getTitle());
			return vector;
		}
	}

	private static Tracker getTracker() {
		return HexApp.getApp().getGATracker();
	}

	/**
	 * Query template filled in registerPurchase: five text values, the integer sum in cents, then
	 * three more text values.
	 */
	private static final String SERVER_PAYMENT_URL = "https://games.example/services/common/reg_pay.php" +
			"?app=2&platform=%s&locale=%s&ver=%s&build=%s&item=%s&sum=%d&userid=%s&rec=%s&sign=%s";

}
