/*
 * Settings toggle bound to the sound preference: SwitchButton places the knob from getState and
 * calls changeState on a press, which plays a click, stores the inverted value and records the new
 * state.
 */
package com.dalnebex.hex.screens.widgets;

import android.content.Context;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;

public class SoundSwitchButton extends SwitchButton {

	public SoundSwitchButton(Context ctx, float scale) {
		super(HexGameManager.instance().getTextureStorage().getSwitchSoundSprite(), scale, ctx.getString(R.string.util_on), ctx
				.getString(R.string.util_off), HexGameTextureStorage.FontType.Text35);
	}

	@Override
	protected boolean getState() {
		return HexApp.getApp().getSettingsPrefs().isSoundEnabled();
	}

	@Override
	protected void changeState() {
		// The click plays before the preference flips, and this switch passes an extra true
		// argument to playSound.
		HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.ButtonSwitch, true);
		HexApp.getApp().getSettingsPrefs().setSoundEnabled(!getState());
		// The logged label is read from getState after the setter, so it names the stored value.
		StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "Sound", getState() ? "Enabled" : "Disabled", true);
	}

}
