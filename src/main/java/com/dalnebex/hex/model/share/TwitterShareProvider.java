/*
 * Twitter implementation of IShareProvider. initSDK restores a saved session from social prefs. It
 * counts as logged in while that session exists and its token has not expired. login authorizes
 * through TwitterAuthClient and saves or clears the session. share posts a status update holding
 * the message, the game web link and the referrer. onActivityResult forwards to the auth client
 * created by login.
 */
package com.dalnebex.hex.model.share;

import android.app.Activity;
import android.content.Intent;

import com.dalnebex.hex.HexApp;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterShareProvider implements IShareProvider {
	/**
	 * Created only in login, so before any login attempt onActivityResult does nothing.
	 */
	TwitterAuthClient authClient;
	TwitterSession activeSession;

	@Override
	public void initSDK() {
		activeSession = HexApp.getApp().getSocialPrefs().getTwitterSession();
	}

	@Override
	public boolean isLoggedIn() {
		return activeSession != null && !activeSession.getAuthToken().isExpired();
	}

	@Override
	public void login(Activity activity, final LoginCallback loginCallback) {
		authClient = new TwitterAuthClient();
		authClient.authorize(activity, new Callback<TwitterSession>() {

			@Override
			public void success(Result<TwitterSession> result) {
				activeSession = result.data;
				HexApp.getApp().getSocialPrefs().saveTwitterSession(activeSession);
				if (loginCallback != null)
					loginCallback.onLogin(true, false);
			}

			@Override
			public void failure(TwitterException exception) {
				// The stored session is cleared as well, so the next initSDK does not restore an
				// old session.
				HexApp.getApp().getSocialPrefs().clearTwitterSession();
				activeSession = null;

				if (loginCallback != null)
					loginCallback.onLogin(false, false);
			}
		});

	}

	@Override
	public void share(Activity activity, String shareMessage, String shareImgLink, final ShareCallback shareCallback) {
		// Relies on activeSession being set. ShareManager calls share only after isLoggedIn or a
		// successful login.
		StatusesService statusesService = Twitter.getApiClient(activeSession).getStatusesService();
		statusesService.update(shareMessage + " "
				+ HexApp.getApp().getConfigurator().getSocialSettings().getGameWebLink()
				+ ShareManager.getRefferer(ShareManager.ShareNetwork.Twitter), null, false, null, null, null, false,
				null, new Callback<Tweet>() {

					@Override
					public void failure(TwitterException exception) {
						// shareCallback must be non-null here. This path never reports a cancel,
						// so a Twitter failure always maps to Failed.
						shareCallback.onShare(false, false);
					}

					@Override
					public void success(Result<Tweet> result) {
						shareCallback.onShare(true, false);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (authClient != null)
			authClient.onActivityResult(requestCode, resultCode, data);
	}
}
