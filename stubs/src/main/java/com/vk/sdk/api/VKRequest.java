// Stand-in for VK SDK's com.vk.sdk.api.VKRequest: sends nothing, answers through the listener.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class VKRequest {
    /** Test-only: if set, the next request fails with it (then it is cleared); otherwise it completes. */
    public static volatile VKError nextError;

    public VKRequest(String method, VKParameters parameters) {
    }

    public void executeWithListener(final VKRequestListener listener) {
        final VKError error = nextError;
        nextError = null;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    VKResponse response = new VKResponse();
                    response.request = VKRequest.this;
                    listener.onComplete(response);
                }
            }
        });
    }

    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
