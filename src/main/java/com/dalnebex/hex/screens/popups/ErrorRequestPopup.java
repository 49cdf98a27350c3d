/*
 * A small one-button popup that reports a failed request with a yellow OK button; showPopup builds
 * a new instance and shows it over the given scene.
 */
package com.dalnebex.hex.screens.popups;

import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;

public class ErrorRequestPopup extends SmallPopupDialog {

    public ErrorRequestPopup(GameActivity activity) {
        super(activity);
        
        this.setButtonMode(ButtonsMode.OneButton);
        this.setMessage(this.getActivity().getString(R.string.util_requestError));
        this.setLeftText(this.getActivity().getString(R.string.util_ok));
        this.setLeftYellowText(true);
    }

    public static void showPopup(GameActivity activity, BaseScene parentScene) {
    	new ErrorRequestPopup(activity).show(parentScene);
    }
}
