// Stand-in for VK SDK's com.vk.sdk.VKSdkListener: every method does nothing unless overridden.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public class VKSdkListener {
    public void onCaptchaError(VKError captchaError) {
    }

    public void onTokenExpired(VKAccessToken expiredToken) {
    }

    public void onAccessDenied(VKError authorizationError) {
    }

    public void onReceiveNewToken(VKAccessToken newToken) {
    }
}
