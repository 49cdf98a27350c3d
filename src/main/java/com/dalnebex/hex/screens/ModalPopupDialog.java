/*
 * Popup dialog whose back handler returns true without dismissing it or calling any back listener.
 */
package com.dalnebex.hex.screens;

public class ModalPopupDialog extends PopupDialog {

	public ModalPopupDialog(GameActivity activity) {
		super(activity);
	}

	@Override
	public boolean onBackClicked() {
		return true;
	}

}
