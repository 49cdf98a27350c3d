/*
 * Google+ implementation that shares by starting a PlusShare intent for a result. isLoggedIn
 * always returns true and login does nothing, so ShareManager always goes straight to share. The
 * callback waits in a field between share and onActivityResult with request code 500, and is
 * cleared once reported.
 */
package com.dalnebex.hex.model.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.PlusShare;
import com.dalnebex.hex.HexApp;

public class GooglePlusShareProvider implements IShareProvider {
	private static final int RC_GPLUS_SHARE = 500;

	private ShareCallback shareCallback = null;

	@Override
	public void initSDK() {
	}

	@Override
	public boolean isLoggedIn() {
		return true;
	}

	@Override
	public void login(Activity activity, LoginCallback loginCallback) {
	}

	@Override
	public void share(Activity activity, String shareMessage, String shareImgLink, final ShareCallback shareCallback) {
		this.shareCallback = shareCallback;

		Intent shareIntent = new PlusShare.Builder(activity).setType("text/plain").setText(shareMessage)
				.setContentUrl(
						Uri.parse(HexApp.getApp().getConfigurator().getSocialSettings().getGameWebLink()
								+ ShareManager.getRefferer(ShareManager.ShareNetwork.GooglePlus))).getIntent();

		// When no installed app can handle the intent, failure is reported at once and the stored
		// callback is dropped.
		if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(shareIntent, RC_GPLUS_SHARE);
		} else {
			if (getShareCallback() != null)
				getShareCallback().onShare(false, false);
			clearShareCallback();
		}

	}

	private ShareCallback getShareCallback() {
		return shareCallback;
	}

	private void clearShareCallback() {
		shareCallback = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ShareManager forwards every activity result to every provider, so other request codes
		// are ignored and the pending callback is kept.
		if (requestCode == RC_GPLUS_SHARE) {
			if (resultCode == Activity.RESULT_OK) {
				if (getShareCallback() != null) {
					getShareCallback().onShare(true, false);
				}
			} else {
				// RESULT_CANCELED is reported as a cancel, and any other non-OK code as a plain
				// failure.
				if (resultCode == Activity.RESULT_CANCELED) {
					if (getShareCallback() != null) {
						getShareCallback().onShare(false, true);
					}
				} else {
					if (getShareCallback() != null) {
						getShareCallback().onShare(false, false);
					}
				}
			}
			clearShareCallback();
		}
	}
}
