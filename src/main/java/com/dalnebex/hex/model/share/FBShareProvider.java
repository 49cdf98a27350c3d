/*
 * Facebook implementation of IShareProvider. initSDK sets up the SDK and creates the
 * CallbackManager that login registers its callback on. Login results therefore arrive only when
 * the host activity passes its results to onActivityResult. A successful login stores the token
 * and user id, and an error or cancel clears both. Sharing posts link content straight through
 * ShareApi on the UI thread.
 */
package com.dalnebex.hex.model.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;

import java.util.Collections;

public class FBShareProvider implements IShareProvider {
	/**
	 * Null until initSDK runs, which is why onActivityResult checks it.
	 */
	CallbackManager callbackManager;

	private static final String PUBLISH_PERMISSION = "publish_actions";

	@Override
	public void initSDK() {
		FacebookSdk.sdkInitialize(HexApp.getApp());
		callbackManager = CallbackManager.Factory.create();

	}

	@Override
	public boolean isLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && !accessToken.isExpired();
	}

	@Override
	public void login(Activity activity, final LoginCallback loginCallback) {
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// The user id is saved in social prefs, and error or cancel reset it to null, so
				// the prefs follow the current login.
				AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
				HexApp.getApp().getSocialPrefs().setUserFBId(loginResult.getAccessToken().getUserId());

				if (loginCallback != null)
					loginCallback.onLogin(true, false);
			}

			@Override
			public void onError(FacebookException e) {
				AccessToken.setCurrentAccessToken(null);
				HexApp.getApp().getSocialPrefs().setUserFBId(null);

				if (loginCallback != null)
					loginCallback.onLogin(false, false);
			}

			@Override
			public void onCancel() {
				AccessToken.setCurrentAccessToken(null);
				HexApp.getApp().getSocialPrefs().setUserFBId(null);

				if (loginCallback != null)
					loginCallback.onLogin(false, true);
			}

		});

		// The result comes back through onActivityResult, then callbackManager, then the callback
		// registered above.
		LoginManager.getInstance().logInWithPublishPermissions(activity, Collections.singletonList(PUBLISH_PERMISSION));
	}

	@Override
	public void share(Activity activity, String shareMessage, String shareImgLink, final ShareCallback shareCallback) {
		// The description is the message, three spaces, the game web link, then the referrer query
		// built by ShareManager.getRefferer.
		final ShareLinkContent shareContent = new ShareLinkContent.Builder()
				.setContentTitle(HexApp.getApp().getString(R.string.app_name))
				.setContentDescription(shareMessage + "   "
						+ HexApp.getApp().getConfigurator().getSocialSettings().getGameWebLink()
						+ ShareManager.getRefferer(ShareManager.ShareNetwork.Facebook))
				.setImageUrl(Uri.parse(shareImgLink)).build();
		// ShareApi.share is always started on the activity's UI thread, whatever thread share was
		// called from.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ShareApi.share(shareContent, new FacebookCallback<Sharer.Result>() {

					@Override
					public void onSuccess(Sharer.Result result) {
						if (shareCallback != null)
							shareCallback.onShare(true, false);
					}

					@Override
					public void onError(FacebookException e) {

						if (shareCallback != null)
							shareCallback.onShare(false, false);
					}

					@Override
					public void onCancel() {

						if (shareCallback != null)
							shareCallback.onShare(false, true);
					}
				});
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
	}

}
