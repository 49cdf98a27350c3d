// Stand-in for Facebook SDK's com.facebook.share.ShareApi: posts nothing, answers through the callback.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    public enum Outcome { SUCCESS, ERROR, CANCEL }

    /** Test-only: outcome of the next share; reset to SUCCESS once used. */
    public static volatile Outcome nextResult = Outcome.SUCCESS;

    private ShareApi() {}

    public static void share(ShareContent shareContent, final FacebookCallback<Sharer.Result> callback) {
        Outcome o = nextResult;
        nextResult = Outcome.SUCCESS;
        // As the SDK does, sharing without a current access token is an error.
        final Outcome outcome = AccessToken.getCurrentAccessToken() == null ? Outcome.ERROR : o;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == Outcome.SUCCESS) callback.onSuccess(new Sharer.Result("local-post"));
                else if (outcome == Outcome.CANCEL) callback.onCancel();
                else callback.onError(new FacebookException("Share failed"));
            }
        });
    }
}
