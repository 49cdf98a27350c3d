/*
 * Settings toggle bound to the music preference: SwitchButton reads getState to place the knob and
 * calls changeState on a press, which plays a click, stores the inverted value and logs a
 * statistics event.
 */
package com.dalnebex.hex.screens.widgets;

import android.content.Context;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;

public class MusicSwitchButton extends SwitchButton {

	public MusicSwitchButton(Context ctx, float scale) {
		super(HexGameManager.instance().getTextureStorage().getSwitchMusicSprite(), scale, ctx.getString(R.string.util_on), ctx
				.getString(R.string.util_off), HexGameTextureStorage.FontType.Text35);
	}

	@Override
	protected boolean getState() {
		return HexApp.getApp().getSettingsPrefs().isMusicEnabled();
	}

	@Override
	protected void changeState() {
		HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.ButtonSwitch);
		HexApp.getApp().getSettingsPrefs().setMusicEnabled(!getState());
		// getState is read after the setter, so the logged label reflects the value just stored.
		StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "Music", getState() ? "Enabled" : "Disabled", true);
	}

}
