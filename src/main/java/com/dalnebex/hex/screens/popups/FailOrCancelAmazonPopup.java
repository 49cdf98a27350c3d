/*
 * A small one-button popup shown when an Amazon purchase fails or is cancelled, with a yellow OK
 * button; showPopup creates a fresh instance and shows it over the given scene.
 */
package com.dalnebex.hex.screens.popups;

import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;

public class FailOrCancelAmazonPopup extends SmallPopupDialog {

    public FailOrCancelAmazonPopup(GameActivity activity) {
        super(activity);
        
        this.setButtonMode(ButtonsMode.OneButton);
        this.setMessage(getActivity().getString(R.string.util_failOrCancelAmazonError));
        this.setLeftText(this.getActivity().getString(R.string.util_ok));
        this.setLeftYellowText(true);
    }

    public static void showPopup(GameActivity activity, BaseScene parentScene) {
    	new FailOrCancelAmazonPopup(activity).show(parentScene);
    }
}
