// Stand-in for the OpenIAB billing AIDL interface: the interface and the Stub an AIDL would generate (no remote proxy).
package org.onepf.oms;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenInAppBillingService extends IInterface {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IOpenInAppBillingService {
        private static final String DESCRIPTOR = "org.onepf.oms.IOpenInAppBillingService";

        public Stub() { attachInterface(this, DESCRIPTOR); }

        public static IOpenInAppBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            // A remote binder gives null here, whereas generated AIDL code wraps it in a proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOpenInAppBillingService ? (IOpenInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() { return this; }
    }
}
