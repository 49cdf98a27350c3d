/*
 * Builds the share popups and posts a randomly chosen message to Facebook or Twitter on the game's
 * behalf. Each share method makes its own SocialAuthAdapter, attaches a dialog listener, then
 * calls authorize. Only when authorization completes does a NetworkTask choose text (and, for
 * Facebook, an image URL) by ShareType and post it in the background. The caller's ShareListener
 * gets success or error from the post callbacks, error from a failed authorization and error when
 * the background step throws, while cancel and back stay silent. The dialog builders only
 * configure and return their dialogs; showing them is left to the caller.
 */
package com.dalnebex.hex.utils;

import android.content.Context;
import android.os.Bundle;

import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.PopupDialog;

import java.util.Random;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class ShareUtils {
	/**
	 * Picks which string array the message is drawn from and, for Facebook, which image URL goes
	 * with it; only LevelCompleted has the level number formatted into its text.
	 */
	public enum ShareType {
		Common, LevelCompleted, GameCompleted
	}

	/**
	 * May be passed as null, so every call in this class checks it before use.
	 */
	public interface ShareListener {
		public void onError();

		public void onSuccess();
	}

	// Create two-button dialog to choose the network to share via
	public static PopupDialog createShareDialog(BaseScene dialogStartScene) {
		// The left button carries the Facebook label and the right one the Twitter label, so any
		// handlers attached to this dialog must keep that order.
		PopupDialog shareDialog = new PopupDialog(dialogStartScene.getActivity());
		shareDialog.setButtonMode(PopupDialog.ButtonsMode.TwoButtons).setMessage(dialogStartScene.getActivity().getString(R.string.common_shareVia))
				.setLeftText(dialogStartScene.getActivity().getString(R.string.util_facebook)).setLeftYellowText(true)
				.setRightText(dialogStartScene.getActivity().getString(R.string.util_twitter)).setRightYellowText(true);
		return shareDialog;
	}

	// Create dialog shown after successful sharing, with reward message if rewarded
	public static PopupDialog createSharedDialog(BaseScene dialogStartScene, boolean canBeRewarded, int rewardHints) {
		PopupDialog sharedDialog = new PopupDialog(dialogStartScene.getActivity());
		sharedDialog.setButtonMode(PopupDialog.ButtonsMode.OneButton)
				.setMessage(
						canBeRewarded ? String.format(dialogStartScene.getActivity().getString(R.string.common_shared_reward), rewardHints)
								: dialogStartScene.getActivity().getString(R.string.common_shared_nonReward)).setLeftText(dialogStartScene.getActivity().getString(R.string.util_ok))
				.setLeftYellowText(true);
		return sharedDialog;
	}

	public static PopupDialog createShareErrorDialog(BaseScene dialogStartScene) {
		PopupDialog errorDialog = new PopupDialog(dialogStartScene.getActivity());
		errorDialog.setButtonMode(PopupDialog.ButtonsMode.OneButton)
				.setMessage(dialogStartScene.getActivity().getString(R.string.util_requestError)).setLeftText(dialogStartScene.getActivity().getString(R.string.util_ok))
				.setLeftYellowText(true);
		return errorDialog;
	}

	public static void shareFB(final Context ctx, final ShareType shareType, final String webLink, final String level, final ShareListener listener) {
		// A fresh adapter is made on each call; the final local is captured so the post reuses the
		// adapter that was just authorized.
		final SocialAuthAdapter fbAdapter = new SocialAuthAdapter(null);
		// The listener is set before authorize is called, so the completion callback reaches this
		// code.
		fbAdapter.setListener(new DialogListener() {
			@Override
			public void onBack() {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(SocialAuthError error) {
				if (listener != null)
					listener.onError();
			}

			@Override
			public void onComplete(Bundle values) {
				NetworkTask uploadTask = new NetworkTask(ctx, R.string.common_shareUpload) {
					@Override
					protected Boolean doInBackground(String... params) {
						String[] stringsArray = null;
						String imageUrl = null;
						switch (shareType) {
						case Common:
							stringsArray = ctx.getResources().getStringArray(R.array.common_shareText);
							imageUrl = ctx.getString(R.string.common_shareImageUrl);
							break;
						case LevelCompleted:
							stringsArray = ctx.getResources().getStringArray(R.array.common_shareLevelCompletedText);
							imageUrl = ctx.getString(R.string.common_shareLevelImageUrl);
							break;
						case GameCompleted:
							stringsArray = ctx.getResources().getStringArray(R.array.common_shareGameCompletedText);
							imageUrl = ctx.getString(R.string.common_shareGameImageUrl);
							break;
						default:
							break;
						}

						Random rnd = new Random();
						// Picks an entry uniformly: an array of 4 gives an index from 0 to 3. An
						// empty array makes nextInt(0) throw, and this happens before the try
						// block.
						String shareText = stringsArray[rnd.nextInt(stringsArray.length)];
						if (shareType == ShareType.LevelCompleted)
							shareText = String.format(shareText, level);

						try {
							String description = "";
							String name = ctx.getString(R.string.app_name);
							String caption = shareText;
							String link = webLink;
							String picture = imageUrl;
							// The post's outcome arrives later through these callbacks, apart from
							// the true or false this task returns.
							fbAdapter.updateStory(description, name, caption, "", link, picture, new SocialAuthListener<Integer>() {

								@Override
								public void onExecute(String provider, Integer result) {
									if (listener != null)
										listener.onSuccess();
								}

								@Override
								public void onError(SocialAuthError error) {
									if (listener != null)
										listener.onError();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}

						// True only means the request was issued without throwing, not that the
						// post succeeded.
						return true;
					}

					@Override
					public void onTaskCompleted(boolean success, boolean canceled) {
						// Only failure is reported here, as for Twitter. The post's own result
						// comes from the story callbacks.
						if (!success) {
							if (listener != null)
								listener.onError();
						}
					}
				};
				uploadTask.executeTask();
			}
		});

		// Starts the login flow; all posting happens later from onComplete above.
		fbAdapter.authorize(ctx, SocialAuthAdapter.Provider.FACEBOOK);
	}

	public static void shareTwitter(final Context ctx, final ShareType shareType, final String webLink, final String level, final ShareListener listener) {
		final SocialAuthAdapter twitterAdapter = new SocialAuthAdapter(null);
		twitterAdapter.setListener(new DialogListener() {
			@Override
			public void onBack() {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(SocialAuthError error) {
				if (listener != null)
					listener.onError();
			}

			@Override
			public void onComplete(Bundle values) {
				NetworkTask uploadTask = new NetworkTask(ctx, R.string.common_shareUpload) {
					@Override
					protected Boolean doInBackground(String... params) {
						String[] stringsArray = null;
						switch (shareType) {
						case Common:
							stringsArray = ctx.getResources().getStringArray(R.array.common_shareText);
							break;
						case LevelCompleted:
							stringsArray = ctx.getResources().getStringArray(R.array.common_shareLevelCompletedText);
							break;
						case GameCompleted:
							stringsArray = ctx.getResources().getStringArray(R.array.common_shareGameCompletedText);
							break;
						default:
							break;
						}

						Random rnd = new Random();
						String shareText = stringsArray[rnd.nextInt(stringsArray.length)];
						if (shareType == ShareType.LevelCompleted)
							shareText = String.format(shareText, level);

						// Text T becomes T, then " #", the app name, a space and webLink, so the
						// link always ends the tweet.
						shareText += " #" + ctx.getString(R.string.app_name) + " " + webLink;

						try {
							twitterAdapter.updateStatus(shareText, new SocialAuthListener<Integer>() {

								@Override
								public void onExecute(String provider, Integer result) {
									if (listener != null)
										listener.onSuccess();
								}

								@Override
								public void onError(SocialAuthError error) {
									if (listener != null)
										listener.onError();
								}
							}, false);
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}

						return true;
					}

					@Override
					public void onTaskCompleted(boolean success, boolean canceled) {
						// As with Facebook, only failure to issue the request is reported here;
						// success comes from the status callbacks.
						if (!success) {
							if (listener != null)
								listener.onError();
						}
					}
				};
				uploadTask.executeTask();
			}
		});

		// Login with the Twitter provider; the status is posted only after it completes.
		twitterAdapter.authorize(ctx, SocialAuthAdapter.Provider.TWITTER);
	}
}
