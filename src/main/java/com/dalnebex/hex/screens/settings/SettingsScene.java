/*
 * Builds the settings screen, with a background, a title, a notifications switch and its label,
 * and a column of large buttons: reset and credits always, plus promo code redemption and purchase
 * restore when the config enables them. Reset goes through two confirmation popups before it
 * clears the stored per-level progress and reports an analytics event. Code redemption reads text
 * in a native Android dialog and shows a progress dialog that cannot be cancelled. It then passes
 * the code to Batch Unlock, whose callbacks dismiss that dialog and show a result popup. Restore
 * runs the config's restore hook in a NetworkTask and shows a confirmation popup when the task
 * completes.
 */
package com.dalnebex.hex.screens.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.batch.android.Batch;
import com.batch.android.BatchCodeListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.batch.android.Offer;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.popups.PopupDialog;
import com.dalnebex.hex.screens.popups.SmallPopupDialog;
import com.dalnebex.hex.screens.widgets.NotificationsSwitchButton;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.screens.widgets.SyncSwitchButton;
import com.dalnebex.hex.utils.FontUtils;
import com.dalnebex.hex.utils.NetworkTask;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;

import java.util.Collections;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;

public class SettingsScene extends BaseScene {

	/**
	 * Base vertical centres of the button rows, each multiplied by getDisplayHeightScale. The
	 * title is placed near getDisplayHeight(), so y grows upward and larger values sit higher:
	 * notifications at the top, then credits, reset, code and purchases.
	 */
	private static final int BASE_PURCHASES_Y = 240;
	private static final int BASE_CODE_Y = 420;
	private static final int BASE_RESET_Y = 600;
	private static final int BASE_CREDITS_Y = 780;
	private static final int BASE_NOTIFICATIONS_Y = 950;
	/**
	 * Gap in base units between the notifications label and its switch, scaled by mainScale when
	 * used.
	 */
	private static final int NOTIFICATIONS_MARGIN = 50;

	private ShadowText notificationsText = null;
	private NotificationsSwitchButton notificationsSwitchButton;
	private SyncSwitchButton syncSwitchButton;
	
	public SettingsScene(final GameActivity activity) {
		super(activity);

		// Background and top sprite are attached first, so the title, switch and buttons attached
		// later are drawn over them.
		initBackgroundSprite(getTextures().getLevelsBgSprite());
		initTopSprite();

		initTitle();
		initBackButton();
		initNotifications();
		initButtonsBlock();
		
		// Set only after initNotifications has run, because the listener dereferences
		// notificationsSwitchButton on every touch-down.
		setOnSceneTouchListener(sceneTouchListener);
		// With action-down binding, a touch that starts on a registered button keeps sending its
		// move and up events to that button even if the finger leaves it.
		setTouchAreaBindingOnActionDownEnabled(true);
		
		StatisticsManager.registerGoogleAnalyticsView("Settings");
	}

	@Override
	public boolean onBackClicked() {
		// Returning true reports the back press as handled after the main scene has been
		// requested.
		getGM().runScene(HexGameManager.SceneType.MainScene, getActivity());
		return true;
	}

	private void initTitle() {
		ShadowText titleText = new ShadowText(getActivity().getString(R.string.settings_settings),
				HexGameTextureStorage.FontType.Text70);
		// Centred horizontally and vertically in the middle of the scaled top panel, measured down
		// from the top edge.
		titleText.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHeight() - BASE_TOP_PANEL_HEIGHT
				* mainScale / 2f);
		titleText.addToLayer(this);
	}

	private void initNotifications() {

		// The label's font is chosen by FontUtils from the label text itself, with Text70 as the
		// first choice and Text55 given as the alternative.
		notificationsText = new ShadowText(getActivity().getString(R.string.settings_notifications),
				FontUtils.getFontType(getActivity().getString(R.string.settings_notifications),
				HexGameTextureStorage.FontType.Text70, 15, HexGameTextureStorage.FontType.Text55));
		notificationsText.setStandartYellowColor();
		notificationsSwitchButton = new NotificationsSwitchButton(getActivity(), mainScale);

		// Label and switch are placed as a pair around the screen centre: the label is shifted
		// left by half the margin plus half the scaled switch width, and the switch is shifted
		// right by half the margin plus half the label width. With halfWidth 360, mainScale 1,
		// switch width 100 and label width 200, the label centre is 285 (right edge 385) and the
		// switch centre is 485 (left edge 435), which leaves exactly the 50-unit gap.
		notificationsText.setPosition(
				getGM().getDisplayHalfWidth() - mainScale * NOTIFICATIONS_MARGIN / 2f
				- notificationsSwitchButton.getWidth() * mainScale/2f,
				getGM().getDisplayHeightScale() * BASE_NOTIFICATIONS_Y);

		notificationsSwitchButton.setPosition(
				getGM().getDisplayHalfWidth() + mainScale * NOTIFICATIONS_MARGIN / 2f
				+ notificationsText.getWidth()/2f,
				getGM().getDisplayHeightScale() * BASE_NOTIFICATIONS_Y);

		notificationsText.addToLayer(this);
		notificationsSwitchButton.addToLayer(this);
	}

	private void initButtonsBlock() {
		// Every button in this block follows the same steps: take a fresh big-button sprite,
		// position and scale it, attach it, register it for touches, and place its label at the
		// button's centre.
		ButtonSprite resetButton = getTextures().getSettingsBigButtonSprite();
		resetButton.setPosition(getGM().getDisplayHalfWidth(), BASE_RESET_Y
				* getGM().getDisplayHeightScale());
		resetButton.setScale(mainScale);
		resetButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
				resetGame();
			}
		});
		attachChild(resetButton);
		// Without registerTouchArea the click listener would never receive touches.
		registerTouchArea(resetButton);
		// The button is static, so per-frame updates are skipped for it.
		resetButton.setIgnoreUpdate(true);

		ShadowText resetText = new ShadowText(getActivity().getString(R.string.settings_resetGame),
				 FontUtils.getFontType(getActivity().getString(R.string.settings_resetGame),
				 HexGameTextureStorage.FontType.Text70, 16, HexGameTextureStorage.FontType.Text45,
				 14, HexGameTextureStorage.FontType.Text55));
		// Read after setPosition, so the label lands at the button's final centre.
		resetText.setPosition(resetButton.getX(), resetButton.getY());
		resetText.addToLayer(this);

		ButtonSprite creditsButton = getTextures().getSettingsBigButtonSprite();
		creditsButton.setPosition(getGM().getDisplayHalfWidth(), BASE_CREDITS_Y
				* getGM().getDisplayHeightScale());
		creditsButton.setScale(mainScale);
		creditsButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
				getGM().runScene(HexGameManager.SceneType.CreditsScene, getActivity(), false);
			}
		});
		attachChild(creditsButton);
		registerTouchArea(creditsButton);
		creditsButton.setIgnoreUpdate(true);

		ShadowText creditsText = new ShadowText(getActivity().getString(
				R.string.credits_credits), FontUtils.getFontType(getActivity().getString(
				R.string.credits_credits), HexGameTextureStorage.FontType.Text70, 16,
				HexGameTextureStorage.FontType.Text45, 14, HexGameTextureStorage.FontType.Text55));
		creditsText.setPosition(creditsButton.getX(), creditsButton.getY());
		creditsText.addToLayer(this);
		
		// The code button exists only while promo codes are enabled in the common settings, and
		// its row is otherwise left free for the restore button.
		if (getConfig().getCommonSettings().isPromoCodesEnabled) {
			ButtonSprite codeButton = getTextures().getSettingsBigButtonSprite();
			codeButton.setPosition(getGM().getDisplayHalfWidth(), BASE_CODE_Y
					* getGM().getDisplayHeightScale());
			codeButton.setScale(mainScale);
			codeButton.setOnClickListener(new ButtonSprite.OnClickListener() {
				
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
					showRedeemCodeDialog();
				}
			});
			attachChild(codeButton);
			registerTouchArea(codeButton);
			codeButton.setIgnoreUpdate(true);
	
			ShadowText codeText = new ShadowText(getActivity().getString(
					R.string.settings_redeemCode), FontUtils.getFontType(getActivity().getString(
							R.string.settings_redeemCode), HexGameTextureStorage.FontType.Text70, 16,
							HexGameTextureStorage.FontType.Text45, 14, HexGameTextureStorage.FontType.Text55));
			codeText.setPosition(codeButton.getX(), codeButton.getY());
			codeText.addToLayer(this);
		}
		
		if (getConfig().getIapSettings().isShowRestorePurchasesButton) {
			// With both options enabled, code sits at 420 and restore at 240; with promo codes
			// off, restore moves up to 420, directly below reset at 600.
			ButtonSprite restoreButton = getTextures().getSettingsBigButtonSprite();
			// Without the promo code button the restore button takes its place
			restoreButton.setPosition(getGM().getDisplayHalfWidth(), 
					(getConfig().getCommonSettings().isPromoCodesEnabled ? BASE_PURCHASES_Y : BASE_CODE_Y)
					* getGM().getDisplayHeightScale());
			restoreButton.setScale(mainScale);
			restoreButton.setOnClickListener(new ButtonSprite.OnClickListener() {
				
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
					restorePurchases();
				}
			});
			attachChild(restoreButton);
			registerTouchArea(restoreButton);
			restoreButton.setIgnoreUpdate(true);
	
			ShadowText restoreText = new ShadowText(getActivity().getString(
					R.string.settings_restorePurchases), FontUtils.getFontType(getActivity().getString(
							R.string.settings_restorePurchases), HexGameTextureStorage.FontType.Text70, 21,
							HexGameTextureStorage.FontType.Text35, 16, HexGameTextureStorage.FontType.Text45, 14,
							HexGameTextureStorage.FontType.Text55));
			restoreText.setPosition(restoreButton.getX(), restoreButton.getY());
			restoreText.addToLayer(this);
		}
	}
	
	/**
	 * Only the OK button of the second dialog resets progress. Cancel or back on either dialog
	 * shows the "not reset" popup, and OK on the first dialog just opens the second one.
	 */
	private void resetGame() {
		final SmallPopupDialog firstConfirmDialog = new SmallPopupDialog(getActivity());
		firstConfirmDialog.setButtonMode(PopupDialog.ButtonsMode.TwoButtons)
				.setMessage(getActivity().getString(R.string.settings_resetGame_confirm1))
				.setLeftText(getActivity().getString(R.string.util_ok))
				.setLeftYellowText(true).setLeftListener(new ButtonSprite.OnClickListener() {
					
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						final SmallPopupDialog secondConfirmDialog = new SmallPopupDialog(getActivity());
						secondConfirmDialog.setButtonMode(PopupDialog.ButtonsMode.TwoButtons)
								.setMessage(getActivity().getString(R.string.settings_resetGame_confirm2))
								.setLeftText(getActivity().getString(R.string.util_ok))
								.setLeftYellowText(true).setLeftListener(new ButtonSprite.OnClickListener() {
									
									@Override
									public void onClick(ButtonSprite pButtonSprite,
											float pTouchAreaLocalX, float pTouchAreaLocalY) {
										resetGameLogic();
										showFinalDialog(R.string.settings_resetGame_reseted);
									}
								})
								.setRightText(getActivity().getString(R.string.util_cancel))
								.setRightYellowText(false).setRightListener(new ButtonSprite.OnClickListener() {
									
									@Override
									public void onClick(ButtonSprite pButtonSprite,
											float pTouchAreaLocalX, float pTouchAreaLocalY) {
										showFinalDialog(R.string.settings_resetGame_notReseted);
									}
								})
								.setBackListener(new ButtonSprite.OnClickListener() {
									
									@Override
									public void onClick(ButtonSprite pButtonSprite,
											float pTouchAreaLocalX, float pTouchAreaLocalY) {
										showFinalDialog(R.string.settings_resetGame_notReseted);
									}
								}).show(SettingsScene.this);
					}
				}).setRightText(getActivity().getString(R.string.util_cancel))
				.setRightYellowText(false).setRightListener(new ButtonSprite.OnClickListener() {
					
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						showFinalDialog(R.string.settings_resetGame_notReseted);
					}
				}).setBackListener(new ButtonSprite.OnClickListener() {
					
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						showFinalDialog(R.string.settings_resetGame_notReseted);
					}
				}).show(this);			
	}
	
	/**
	 * Clears all stored progress while keeping purchased or earned hint stock where possible.
	 */
	private void resetGameLogic() {
		ProgressPrefs prefs = getProgressPrefs();
		
		prefs.setHintsUsed(0);
		// The hint count is only raised, never lowered. With startHints 3, a count of 1 becomes 3
		// and a count of 10 stays 10. Unlimited hints are left untouched.
		if (!prefs.isHintsUnlimited() && prefs.getHintsCount() < getConfig().getHintsSettings().startHints) {
			prefs.setHintsCount(getConfig().getHintsSettings().startHints);
		}
		// Loads the level list first, so the loop below and the completed count both work on the
		// full list.
		getGM().getPlayer().loadLevelsList(getActivity());
		// Read before the flags are cleared, so the event reports the progress that is lost.
		final int completedLevels = getGM().getPlayer().getAllCompletedLevelsCount();
		for (LevelListItemInfo llii : getGM().getPlayer().getAllLevelsList()) {
			String level = llii.getTitle();
			// Each flag is written only when it is set, so levels without progress cause no
			// preference writes.
			if (prefs.isLevelCompleted(level) > 0) {
				prefs.setLevelCompleted(level, 0);
			}
			if (prefs.isLevelRated(level)) {
				prefs.setLevelRated(level, false);
			}
			if (prefs.isLevelVisible(level)) {
				prefs.setLevelVisible(level, false);
			}
			if (prefs.isGameCompleted(level)) {
				prefs.setGameCompleted(level, false);
			}
		}
		// Reloads the list so the player's in-memory level data reflects the flags that were just
		// cleared.
		getGM().getPlayer().reloadLevelsList(getActivity());
		
		StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "ProgressReset", 
				Collections.singletonMap("Levels", String.valueOf(completedLevels)), true);
	}
	
	/**
	 * Shows a one-button popup with the given message; its OK button has no listener and only
	 * closes the popup.
	 */
	private void showFinalDialog(int dialogTextId) {
		SmallPopupDialog resetedDialog = new SmallPopupDialog(getActivity());
		resetedDialog.setButtonMode(PopupDialog.ButtonsMode.OneButton)
				.setMessage(getActivity().getString(dialogTextId))
				.setLeftText(getActivity().getString(R.string.util_ok))
				.setLeftYellowText(true).show(this);
	}

	private void showRedeemCodeDialog() {
		// The Android dialog is posted to the UI thread rather than built on the thread that
		// delivered the button click.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
				alertBuilder.setTitle(R.string.settings_enterTheCode);

				final EditText editText = new EditText(getActivity());
				alertBuilder.setView(editText);

				alertBuilder.setPositiveButton(R.string.util_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String code = editText.getText().toString();
						// Empty input is ignored silently, and the dialog still closes without any
						// feedback.
						if (!TextUtils.isEmpty(code)) {
							redeemCode(code);
						}
					}
				});

				alertBuilder.show();
			}
		});
	}

	/**
	 * The progress dialog cannot be cancelled, so the user waits for one of the two callbacks.
	 * Each callback dismisses it and shows its own result popup.
	 */
	private void redeemCode(String redeemedCode) {

		// redeemCode is called from the dialog's positive-button listener, so the progress dialog
		// is built on the UI thread; showing it is still posted through runOnUiThread.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(getActivity().getString(R.string.util_pleaseWait));
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pd.show();
			}
		});

		// The Batch callbacks are the only place the progress dialog is dismissed, so one of them
		// must fire for the screen to become usable again.
		Batch.Unlock.redeemCode(redeemedCode, new BatchCodeListener() {

			@Override
			public void onRedeemCodeSuccess(String code, Offer offer) {
				// Unlocked features and resources are applied before the progress dialog is
				// dismissed.
				getActivity().processFeaturesAndResources(offer.getFeatures(), offer.getResources());
				
				// The dismissal is posted to the UI thread, while the result popup below is shown
				// from the callback's own thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pd != null) {
							pd.dismiss();
						}
					}
				});
				
				SmallPopupDialog activatedDialog = new SmallPopupDialog(getActivity());
				activatedDialog.setButtonMode(PopupDialog.ButtonsMode.OneButton)
						.setMessage(getActivity().getString(R.string.settings_codeActivated))
						.setLeftText(getActivity().getString(R.string.util_ok))
						.setLeftYellowText(true).show(SettingsScene.this);
			}

			@Override
			public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo errorInfo) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pd != null) {
							pd.dismiss();
						}
					}
				});
				// The same generic error message is shown for every FailReason; neither the reason
				// nor errorInfo affects the popup.
				SmallPopupDialog errorDialog = new SmallPopupDialog(getActivity());
				errorDialog.setButtonMode(PopupDialog.ButtonsMode.OneButton)
						.setMessage(getActivity().getString(R.string.settings_codeError))
						.setLeftText(getActivity().getString(R.string.util_ok))
						.setLeftYellowText(true).show(SettingsScene.this);
			}
		});
	}
	
	private void restorePurchases() {
		// The NetworkTask is created with the please-wait message; the config's restore hook runs
		// in doInBackground, which always returns true.
		final NetworkTask restoreTask = new NetworkTask(getActivity(), R.string.util_pleaseWait) {
			@Override
			protected Boolean doInBackground(String... params) {
				SettingsScene.this.getConfig().onRestorePurchasesClicked(SettingsScene.this.getActivity());
				return true;
			}
			
			@Override
			public void onTaskCompleted(boolean result, boolean taskCanceled) {
				SettingsScene.this.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SmallPopupDialog restoredDialog = new SmallPopupDialog(SettingsScene.this.getActivity());
						restoredDialog.setButtonMode(PopupDialog.ButtonsMode.OneButton)
								.setMessage(SettingsScene.this.getActivity().getString(R.string.settings_purchasesRestored))
								.setLeftText(SettingsScene.this.getActivity().getString(R.string.util_ok))
								.setLeftYellowText(true).show(SettingsScene.this);
					}
				});
			}
		};
		// The task is started from the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				restoreTask.executeTask();
			}
		});
	}

	// Forwards touch-down events on the notifications switch to the switch itself
	private IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {
		@Override
		public boolean onSceneTouchEvent(
				Scene pScene, TouchEvent pSceneTouchEvent) {
			// Only an action-down whose scene coordinates fall inside the switch reaches
			// handleTouch, and its return value becomes this listener's result. Moves, ups and
			// touches elsewhere return false, leaving the event unhandled here.
			if (pSceneTouchEvent.isActionDown() && 
					notificationsSwitchButton.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				return notificationsSwitchButton.handleTouch(pScene, pSceneTouchEvent);
			}
			return false;
		}
	};

}
