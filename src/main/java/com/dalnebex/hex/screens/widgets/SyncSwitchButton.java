package com.dalnebex.hex.screens.widgets;

import android.content.Context;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.utils.SoundEngine;

/**
 * Settings toggle bound to the sync preference: SwitchButton places the knob from getState and
 * calls changeState on a press, which plays a click and stores the inverted value.
 */
public class SyncSwitchButton extends SwitchButton {

	public SyncSwitchButton(Context ctx, float scale) {
		super(HexGameManager.instance().getTextureStorage().getSwitchSyncSprite(), scale, ctx.getString(R.string.util_on), ctx
				.getString(R.string.util_off), HexGameTextureStorage.FontType.Text35);
	}

	@Override
	protected boolean getState() {
		return HexApp.getApp().getSettingsPrefs().isSyncEnabled();
	}

	@Override
	protected void changeState() {
		HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.ButtonSwitch);
		// Unlike the music, notifications and sound switches, this toggle records no statistics
		// event.
		HexApp.getApp().getSettingsPrefs().setSyncEnabled(!getState());
	}

}
