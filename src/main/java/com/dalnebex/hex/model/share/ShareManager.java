/*
 * Builds the provider map from the social settings when constructed. initSDKs and onActivityResult
 * pass through to every provider. share checks the network is available, logs in first when
 * needed, then shares a randomly chosen localized text and an image URL. Provider flags are mapped
 * to a ShareResultType. Also shows the popups for a shared result or an error.
 */
package com.dalnebex.hex.model.share;

import android.app.Activity;
import android.content.Intent;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.popups.ErrorRequestPopup;
import com.dalnebex.hex.screens.popups.PopupDialog;
import com.dalnebex.hex.screens.popups.SmallPopupDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ShareManager {

	/**
	 * Holds only the enabled networks, so a missing key means the network is unavailable.
	 */
	private Map<ShareNetwork, IShareProvider> providersMap = null;

	public ShareManager() {
		fillAvaliableNetworks();
	}

	public Set<ShareNetwork> getAvaliableNetworks() {
		// HashMap.keySet is a live view of the map, not a copy.
		return providersMap.keySet();
	}

	public void initSDKs() {
		for (ShareNetwork socialNetwork : providersMap.keySet()) {
			IShareProvider shareProvider = providersMap.get(socialNetwork);
			if (shareProvider != null)
				shareProvider.initSDK();
		}
	}

	public void share(final Activity activity, final ShareNetwork targetNetwork, final ShareType shareType,
			final String levelName, final ShareResultCallback resultCallback) {
		if (!providersMap.containsKey(targetNetwork)) {
			callResultCallback(resultCallback, ShareResultType.NotAvaliableNetwork);
			return;
		}

		final IShareProvider provider = providersMap.get(targetNetwork);
		if (provider == null) {
			callResultCallback(resultCallback, ShareResultType.NotAvaliableNetwork);
			return;
		}

		// When not logged in, login runs first and sharing follows only after a successful login.
		if (provider.isLoggedIn()) {
			provider.share(activity, getShareMessage(shareType, levelName),
					getShareImage(shareType, targetNetwork == ShareNetwork.VK), new IShareProvider.ShareCallback() {

						@Override
						public void onShare(boolean success, boolean cancelled) {
							// Success wins, then a cancel maps to UserCancelled, and anything else
							// to Failed.
							if (success) {
								callResultCallback(resultCallback, ShareResultType.Success);
							} else {
								if (cancelled) {
									callResultCallback(resultCallback, ShareResultType.UserCancelled);
								} else {
									callResultCallback(resultCallback, ShareResultType.Failed);
								}
							}
						}
					});

		} else {
			provider.login(activity, new IShareProvider.LoginCallback() {
				@Override
				public void onLogin(boolean success, boolean cancelled) {
					if (success) {
						provider.share(activity, getShareMessage(shareType, levelName),
								getShareImage(shareType, targetNetwork == ShareNetwork.VK),
								new IShareProvider.ShareCallback() {

									@Override
									public void onShare(boolean success, boolean cancelled) {
										if (success) {
											callResultCallback(resultCallback, ShareResultType.Success);
										} else {
											if (cancelled) {
												callResultCallback(resultCallback, ShareResultType.UserCancelled);
											} else {
												callResultCallback(resultCallback, ShareResultType.Failed);
											}
										}
									}
								});
					} else {
						// A failed or cancelled login is reported the same way as a failed or
						// cancelled share, without any share attempt.
						if (cancelled) {
							callResultCallback(resultCallback, ShareResultType.UserCancelled);
						} else {
							callResultCallback(resultCallback, ShareResultType.Failed);
						}
					}
				}
			});
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each provider gets every result and must filter by its own request code.
		for (ShareNetwork socialNetwork : providersMap.keySet()) {
			IShareProvider shareProvider = providersMap.get(socialNetwork);
			if (shareProvider != null)
				shareProvider.onActivityResult(requestCode, resultCode, data);
		}
	}

	public SmallPopupDialog showSharedDialog(BaseScene scene, boolean rewardGained, int rewardValue) {
		SmallPopupDialog sharedPopup = new SmallPopupDialog(scene.getActivity());
		sharedPopup
				.setButtonMode(PopupDialog.ButtonsMode.OneButton)
				.setMessage(
						rewardGained ? String.format(scene.getActivity().getString(R.string.common_shared_reward),
								rewardValue) : scene.getActivity().getString(R.string.common_shared_nonReward))
				.setLeftText(scene.getActivity().getString(R.string.util_ok)).setLeftYellowText(true);

		sharedPopup.show(scene);
		return sharedPopup;
	}

	public SmallPopupDialog showShareErrorDialog(BaseScene scene) {
		ErrorRequestPopup shareErrorRequestPopup = new ErrorRequestPopup(scene.getActivity());
		shareErrorRequestPopup.show(scene);
		return shareErrorRequestPopup;
	}

	public static String getRefferer(ShareNetwork network) {
		// %3D and %26 are URL-encoded '=' and '&'. For Twitter this gives
		// "&referrer=utm_source%3DTwitter%26utm_medium%3DGameSharedLink", using the enum name.
		return "&referrer=utm_source%3D" + network + "%26utm_medium%3DGameSharedLink";
	}

	private void fillAvaliableNetworks() {
		providersMap = new HashMap<>();
		VersionConfigurator.SocialSettings settings = HexApp.getApp().getConfigurator().getSocialSettings();
		// The master switch gates all networks, so with sharing disabled the map stays empty and
		// every share reports NotAvaliableNetwork.
		if (settings.isSharingEnabled) {
			if (settings.isFacebookSharingEnabled)
				providersMap.put(ShareNetwork.Facebook, new FBShareProvider());
			if (settings.isTwitterSharingEnabled)
				providersMap.put(ShareNetwork.Twitter, new TwitterShareProvider());
			if (settings.isGooglePlusSharingEnabled)
				providersMap.put(ShareNetwork.GooglePlus, new GooglePlusShareProvider());
			if (settings.isVKSharingEnabled)
				providersMap.put(ShareNetwork.VK, new VKShareProvider());
		}
	}

	private void callResultCallback(ShareResultCallback callback, ShareResultType resultType) {
		if (callback != null)
			callback.onShareResult(resultType);
	}

	private String getShareMessage(ShareType shareType, String levelName) {
		String[] shareTexts = null;
		switch (shareType) {
		case HintsShare:
			shareTexts = HexApp.getApp().getResources().getStringArray(R.array.common_shareText);
			break;
		case LevelCompleted:
			shareTexts = HexApp.getApp().getResources().getStringArray(R.array.common_shareLevelCompletedText);
			break;
		case GameCompleted:
			shareTexts = HexApp.getApp().getResources().getStringArray(R.array.common_shareGameCompletedText);
			break;
		default:
			return null;
		}

		// Each text in the array is equally likely. An empty array would make nextInt(0) throw
		// IllegalArgumentException.
		String shareText = shareTexts[new Random().nextInt(shareTexts.length)];
		// Only level-completed texts are formatted, with levelName filling their placeholder.
		if (shareType == ShareType.LevelCompleted)
			shareText = String.format(shareText, levelName);
		return shareText;
	}

	private String getShareImage(ShareType shareType, boolean forVK) {
		String shareImageUrl = null;
		switch (shareType) {
		case HintsShare:
			shareImageUrl = HexApp.getApp().getString(
					forVK ? R.string.common_vkShareImageUrl : R.string.common_shareImageUrl);
			break;
		case LevelCompleted:
			shareImageUrl = HexApp.getApp().getString(
					forVK ? R.string.common_vkShareLevelImageUrl : R.string.common_shareLevelImageUrl);
			break;
		case GameCompleted:
			shareImageUrl = HexApp.getApp().getString(
					forVK ? R.string.common_vkShareGameImageUrl : R.string.common_shareGameImageUrl);
			break;
		default:
			shareImageUrl = null;
			break;
		}
		return shareImageUrl;
	}

	public static enum ShareNetwork {
		Facebook, Twitter, GooglePlus, VK
	}

	public static enum ShareType {
		HintsShare, LevelCompleted, GameCompleted
	}

	public static enum ShareResultType {
		Success, // success
		NotAvaliableNetwork, // this social network is unavaliable
		UserCancelled, // user canceled sharing
		Failed // login or sharing failed
	}

	public static interface ShareResultCallback {
		void onShareResult(ShareResultType result);
	}
}
