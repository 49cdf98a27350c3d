/*
 * Contract each social network provider fulfils for ShareManager. Both callbacks report a success
 * flag and a separate cancelled flag, so a caller can tell a user cancel from a failure.
 */
package com.dalnebex.hex.model.share;

import android.app.Activity;
import android.content.Intent;

public interface IShareProvider {
	public void initSDK();

	public boolean isLoggedIn();

	public void login(Activity activity, LoginCallback loginCallback);

	public void share(Activity activity, String shareMessage, String shareImgLink, ShareCallback shareCallback);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public interface LoginCallback {
		void onLogin(boolean success, boolean cancelled);
	}

	public interface ShareCallback {
		void onShare(boolean success, boolean cancelled);
	}
}
