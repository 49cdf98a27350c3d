/*
 * Concrete popup layout with the common dialog background sprite, the message 50 units and buttons
 * 100 units from centre, and each button centre 0.55 of its scaled width from screen centre in
 * two-button mode.
 */
package com.dalnebex.hex.screens.popups;

import com.dalnebex.hex.screens.GameActivity;

import org.andengine.entity.sprite.Sprite;

public class SmallPopupDialog extends PopupDialog {
	private static final int BASE_BUTTON_Y = 100;
	private static final int BASE_MESSAGE_Y = 50;
	private static final float BUTTONS_MARGIN = 0.55f;
	
	public SmallPopupDialog(GameActivity activity) {
		super(activity);
	}

	@Override
	protected Sprite getBgSprite() {
		return getTextures().getCommonDialogBgSprite();
	}

	@Override
	protected int getBaseMessageY() {
		return BASE_MESSAGE_Y;
	}

	@Override
	protected int getBaseButtonsY() {
		return BASE_BUTTON_Y;
	}

	@Override
	protected float getButtonsMargin() {
		return BUTTONS_MARGIN;
	}
}
