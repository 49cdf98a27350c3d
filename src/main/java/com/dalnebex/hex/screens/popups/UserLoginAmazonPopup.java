/*
 * Non-modal one-button popup showing the login error string with a yellow OK button; no listener
 * is set, so clicking OK, a back press or an outside tap just dismisses it. showPopup builds and
 * shows it on the given scene.
 */
package com.dalnebex.hex.screens.popups;

import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;

public class UserLoginAmazonPopup extends SmallPopupDialog {

	public UserLoginAmazonPopup(GameActivity activity) {
		super(activity);
		setButtonMode(ButtonsMode.OneButton);
		setMessage(getActivity().getString(R.string.util_loginAmazonError));
		setLeftText(getActivity().getString(R.string.util_ok));
		setLeftYellowText(true);
	}

	public static void showPopup(GameActivity activity, BaseScene parentScene) {
		new UserLoginAmazonPopup(activity).show(parentScene);

	}
}
