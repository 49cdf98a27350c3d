/*
 * Robolectric tests of in-app purchases made from the hint store. A stub billing service, bound by
 * `bindBilling` under the vending component name, records each bought SKU, the developer payload
 * and each consumed token. Without it, the store's purchases end in the error popup. `pay` plays
 * the store's answer: it checks the request code of the last intent sender, then returns a paid
 * purchase carrying the saved payload through `onActivityResult`. The ring angles 120 and 0 and
 * the remove-ads button lead to the three SKUs checked below.
 */
package com.dalnebex.hex.config.payments;

import static com.dalnebex.hex.Start.*;
import static com.dalnebex.hex.config.payments.HintsAndStoreTest.openStore;
import static com.dalnebex.hex.config.payments.HintsAndStoreTest.tapSector;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.screens.popups.ErrorRequestPopup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.IOpenInAppBillingService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    /** The store's billing service as the test sets it: every purchase it starts is paid. */
    private final List<String> bought = new ArrayList<>(), consumed = new ArrayList<>();
    /**
     * The payload of the last buy request, sent back in `pay` so the purchase matches the one the
     * game started.
     */
    private String payload;

    /**
     * Stands in for the store's billing service, answering the three calls the tests need.
     */
    private final IOpenInAppBillingService.Stub billing = new IOpenInAppBillingService.Stub() {
        @Override
        public Bundle getBuyIntent(int api, String pkg, String sku, String type, String developerPayload) {
            bought.add(sku);
            payload = developerPayload;
            Bundle b = new Bundle();
            // Response code 0 with a `PendingIntent` lets the game launch the purchase flow
            // through an intent sender.
            b.putInt("RESPONSE_CODE", 0);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public Bundle getPurchases(int api, String pkg, String type, String token) {
            // An empty bundle: the account owns no earlier purchases.
            return new Bundle();
        }

        @Override
        public int consumePurchase(int api, String pkg, String token) {
            // Each consumed token is recorded and the call reports 0.
            consumed.add(token);
            return 0;
        }
    };

    @Test
    public void unpaidPurchasesShowTheErrorPopupAndGrantNothing() {
        GameActivity activity = launch().get();
        BuyHintsScene store = openStoreFromPacks(activity);
        // The sector at 180° is a paid hint pack; the error popup opens over the store.
        tapSector(activity, 180);
        assertTrue(store.getChildScene() instanceof ErrorRequestPopup);
        assertTrue(texts(store).contains(activity.getString(R.string.util_requestError)));
        back(activity);
        tap(activity, sprite(store, "game-remove-ads.png"));
        assertTrue(store.getChildScene() instanceof ErrorRequestPopup);
        // Nothing was granted: hints stay at the starting 4 and ads stay on.
        assertEquals(4, HexApp.getApp().getProgressPrefs().getHintsCount());
        assertFalse(HexApp.getApp().getAdPrefs().isNoAdsEnabled());
    }

    @Test
    public void aPaidPackAddsItsHintsAndPaidUnlimitedHintsAlsoRemoveTheAds() throws Exception {
        bindBilling();
        GameActivity activity = launch().get();
        BuyHintsScene store = openStoreFromPacks(activity);
        // The 120° sector buys the 5-dollar pack, started with request code 31.
        tapSector(activity, 120);
        pay(activity, 31, "t5");
        assertEquals("com.dalnebex.hex.v2.dollar5pack", bought.get(0));
        // The pack adds 30 hints to the starting 4, the store shows 34, and its token is consumed.
        assertEquals(4 + 30, HexApp.getApp().getProgressPrefs().getHintsCount());
        assertTrue(texts(store).contains("34"));
        assertTrue(consumed.contains("t5"));

        // The 0° sector buys the 20-dollar pack, which gives unlimited hints, turns ads off and
        // closes the store.
        tapSector(activity, 0);
        pay(activity, 31, "t20");
        assertEquals("com.dalnebex.hex.v2.dollar20pack", bought.get(1));
        assertTrue(HexApp.getApp().getProgressPrefs().isHintsUnlimited());
        assertTrue(HexApp.getApp().getAdPrefs().isNoAdsEnabled());
        assertNull(activity.getEngine().getScene().getChildScene());
    }

    @Test
    public void paidRemoveAdsTurnsTheAdsAndTheirButtonsOff() throws Exception {
        bindBilling();
        GameActivity activity = launch().get();
        BuyHintsScene store = openStoreFromPacks(activity);
        assertTrue(texts(store).contains(activity.getString(R.string.common_removeAds)));
        tap(activity, sprite(store, "game-remove-ads.png"));
        // Remove-ads uses request code 30.
        pay(activity, 30, "tn");
        assertEquals("com.dalnebex.hex.v2.no_ads", bought.get(0));
        assertTrue(HexApp.getApp().getAdPrefs().isNoAdsEnabled());
        assertFalse(texts(store).contains(activity.getString(R.string.common_removeAds)));
        // The remove-ads sprite is gone, so `sprite` fails with an `AssertionError`.
        assertThrows(AssertionError.class, () -> sprite(store, "game-remove-ads.png"));
    }

    private void bindBilling() {
        // Robolectric hands the stub to any bind aimed at this component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "Billing"), billing);
    }

    private static BuyHintsScene openStoreFromPacks(GameActivity activity) {
        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        return openStore(activity, waitFor(activity, PacksScene.class), "common-store.png");
    }

    /** The store's answer to the purchase flow the game started: paid, with the pack's payload. */
    private void pay(GameActivity activity, int requestCode, String token) throws Exception {
        // The game must have started an intent sender with the expected request code.
        assertEquals(requestCode, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Purchase data as the store returns it: order id, token and the payload the game sent.
        JSONObject purchase = new JSONObject().put("orderId", "o-" + token).put("purchaseToken", token)
                .put("developerPayload", payload);
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        // Delivers the paid result to the activity, then lets the engine run one settle round.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
        settle(activity);
    }
}
