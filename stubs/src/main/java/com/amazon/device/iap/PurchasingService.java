// Stand-in for the Amazon IAP SDK: a local user, every purchase FAILED, nothing owned unless a test sets it.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public final class PurchasingService {
    private static PurchasingListener listener;
    private static final Set<String> owned = new LinkedHashSet<>();

    private PurchasingService() {}

    /** Test only: these SKUs are bought successfully and listed as owned; none makes every purchase fail. */
    public static void setOwnedForTest(String... skus) {
        owned.clear();
        for (String sku : skus) owned.add(sku);
    }

    /**
     * The context is ignored here and the listener is only stored; the Amazon SDK uses the
     * context.
     */
    public static void registerListener(Context context, PurchasingListener l) { listener = l; }

    public static RequestId getUserData() {
        answer(l -> l.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL)));
        return new RequestId();
    }

    public static RequestId purchase(final String sku) {
        final boolean bought = owned.contains(sku);
        answer(l -> l.onPurchaseResponse(bought
                ? new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, new Receipt(sku, "receipt-" + sku))
                : new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null)));
        return new RequestId();
    }

    /**
     * The reset flag is ignored in this stub, which lists every owned SKU on each call. In the
     * Amazon SDK, false returns only receipts since the last sync.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final List<Receipt> receipts = new ArrayList<>();
        for (String sku : owned) receipts.add(new Receipt(sku, "receipt-" + sku));
        answer(l -> l.onPurchaseUpdatesResponse(
                new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, receipts)));
        return new RequestId();
    }

    private static void answer(final Consumer<PurchasingListener> a) {
        final PurchasingListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> a.accept(l));
    }
}
