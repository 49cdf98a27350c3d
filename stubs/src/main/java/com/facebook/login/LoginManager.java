// Stand-in for Facebook SDK's com.facebook.login.LoginManager: logs in a local user, no network or dialog.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Here registerCallback ignores the CallbackManager, and no dialog or activity runs; the outcome
 * is posted straight to the main looper, whereas the Facebook SDK delivers it through
 * CallbackManager.onActivityResult. The permissions argument is ignored.
 */
public class LoginManager {
    public enum Outcome { SUCCESS, ERROR, CANCEL }

    /** Test-only: outcome of the next login; reset to SUCCESS once used. */
    public static volatile Outcome nextResult = Outcome.SUCCESS;

    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        final Outcome outcome = nextResult;
        nextResult = Outcome.SUCCESS;
        final FacebookCallback<LoginResult> cb;
        synchronized (this) {
            cb = callback;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == Outcome.SUCCESS) {
                    AccessToken token = new AccessToken("local-token", "1000", null);
                    AccessToken.setCurrentAccessToken(token);
                    if (cb != null) cb.onSuccess(new LoginResult(token));
                } else if (cb == null) {
                    return;
                } else if (outcome == Outcome.CANCEL) {
                    cb.onCancel();
                } else {
                    cb.onError(new FacebookException("Login failed"));
                }
            }
        });
    }
}
