// Stand-in for Facebook SDK's com.facebook.FacebookSdk: keeps the application context, no network.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context context;

    private FacebookSdk() {}

    public static synchronized void sdkInitialize(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }
}
