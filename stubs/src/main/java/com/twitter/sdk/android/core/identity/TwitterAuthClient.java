// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient: authorizes a local user.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    /** Test-only: if set, the next authorize fails with it (then it is cleared); otherwise it succeeds. */
    public static volatile TwitterException nextFailure;

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterException failure = nextFailure;
        nextFailure = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) callback.failure(failure);
                else callback.success(new Result<>(new TwitterSession(
                        new TwitterAuthToken("local-token", "local-secret"), 1L, "local_user")));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
