/*
 * Modal two-button popup asking the player to rate the game: the rate button opens the rate link
 * from the config and the other button cancels. Both buttons mark the game as rated in progress
 * prefs, which makes needToShow return false from then on. Because it is modal, only these buttons
 * can close it.
 */
package com.dalnebex.hex.screens.popups;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.utils.NetworkUtils;
import com.dalnebex.hex.utils.StatisticsManager;

import org.andengine.entity.sprite.ButtonSprite;

public class RateAppPopup extends SmallPopupDialog {

	public RateAppPopup(GameActivity activity) {
		super(activity);
		setButtonMode(ButtonsMode.TwoButtons);
		setModal(true);
		setMessage(getActivity().getString(R.string.common_rate_msg));
		setLeftText(getActivity().getString(R.string.common_rate_rate));
		setLeftYellowText(true);
		setLeftListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Marked rated before the URI check, so the prompt is not offered again even when
				// no rate URI is configured; the Rated event is logged only when a link was
				// opened.
				getProgressPrefs().setGameRated(true);
				String uri = getConfig().getCommonSettings().getRateUri();
				if (uri != null) {
					NetworkUtils.openExternalUri(getActivity(), uri);
					StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "Rate", "Rated", true);
				}
			}
		});
		
		setRightText(getActivity().getString(R.string.util_cancel));
		setRightYellowText(false);
		setRightListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				getProgressPrefs().setGameRated(true);
			}
		});
		
		// Logged on construction, so these fire even if show later gets a null parent.
		StatisticsManager.registerGoogleAnalyticsView("Rate Popup");
		StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "Rate", "Showed", true);
	}
	
	public static void showPopup(GameActivity activity, BaseScene parentScene) {
		
		RateAppPopup popup = new RateAppPopup(activity);
		popup.show(parentScene);
			
		
	}
	
	public static boolean needToShow() {
		// All three must hold: the rate window enabled in common settings, the game not yet marked
		// rated, and isLevelCompleted for level 1-20 returning a positive value.
		if (HexApp.getApp().getConfigurator().getCommonSettings().isShowRateWnd() 
				&& !HexApp.getApp().getProgressPrefs().isGameRated()
				&& HexApp.getApp().getProgressPrefs().isLevelCompleted("1-20") > 0) {
			
			return true;
		}
		
		return false;
	}
}
