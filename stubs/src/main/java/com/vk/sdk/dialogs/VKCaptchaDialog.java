// Stand-in for VK SDK's com.vk.sdk.dialogs.VKCaptchaDialog: there is no captcha server, so it shows nothing.
package com.vk.sdk.dialogs;

import android.content.Context;

import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {
    private final VKError captchaError;

    public VKCaptchaDialog(VKError captchaError) {
        this.captchaError = captchaError;
    }

    public void show(Context context) {
    }
}
