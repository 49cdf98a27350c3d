// Stand-in for VK SDK's com.vk.sdk.VKSdk: authorizes a local user through the listener, no network.
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

public class VKSdk {
    /** Test-only: if set, the next authorize is denied with it (then it is cleared); errorCode
     *  VKError.VK_CANCELED means the user cancelled. Otherwise it succeeds. */
    public static volatile VKError nextError;

    private static VKSdkListener listener;
    private static VKAccessToken token;

    public static synchronized void initialize(VKSdkListener sdkListener, String appId, VKAccessToken accessToken) {
        listener = sdkListener;
        token = accessToken;
    }

    public static synchronized boolean isLoggedIn() {
        return token != null;
    }

    public static void authorize(String... scope) {
        final VKError error = nextError;
        nextError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKSdkListener l;
                VKAccessToken t = null;
                synchronized (VKSdk.class) {
                    l = listener;
                    if (error == null) t = token = new VKAccessToken("local-token", "1");
                }
                if (l == null) return;
                if (error == null) l.onReceiveNewToken(t);
                else l.onAccessDenied(error);
            }
        });
    }
}
