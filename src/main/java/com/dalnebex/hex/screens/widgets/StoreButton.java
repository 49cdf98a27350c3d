/*
 * Store button with normal and pressed textures that hands every touch to an optional callback
 * before the normal button handling. When the server config's Ud value is 1, it also attaches a
 * pulsing sign sprite as a child, placed up and to the right of the button's center.
 */
package com.dalnebex.hex.screens.widgets;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.model.game.HexGameEngine;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class StoreButton extends ButtonSprite {

	private HexGameEngine.TouchEventCallback touchEventCallback = null;
	private Sprite exclSign = null;
	private static final int BASE_EXCL_SIGN_OFFSET_X = 35;
	private static final int BASE_EXCL_SIGN_OFFSET_Y = 35;

	public StoreButton(HexGameEngine.TouchEventCallback callback, float scale) {
		super(0, 0, HexGameManager.instance().getTextureStorage().getCommonStoreSpriteTR(), HexGameManager.instance()
				.getTextureStorage().getCommonStorePressedSpriteTR(), HexGameManager.instance().getTextureStorage()
				.getVertexBufferObjectManager());
		touchEventCallback = callback;
		setScale(scale);
		// Any other value leaves exclSign null and starts no animation.
		if (HexApp.getApp().getAdPrefs().getServerConfig().getUd() == 1) {
			exclSign = HexGameManager.instance().getTextureStorage().getCommonStoreIconSprite();
			exclSign.setScale(scale);
			// Position is in the button's local space: the button's center plus 35 scaled units on
			// each axis.
			exclSign.setPosition(getWidth() / 2.0f + BASE_EXCL_SIGN_OFFSET_X * scale, getHeight() / 2.0f + BASE_EXCL_SIGN_OFFSET_Y * scale);
			attachChild(exclSign);
			startExclAnimation();
		}
	}

	/**
	 * Builds a button with no touch callback; touches then only get the default handling.
	 */
	public StoreButton(float scale) {
		this(null, scale);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// The callback sees every event type, not only clicks, and cannot stop the default
		// handling that follows.
		if (touchEventCallback != null) {
			touchEventCallback.onTouchEvent(pSceneTouchEvent);
		}
		return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}

	private void startExclAnimation() {
		// Two quick pulses to 1.2 times the starting scale, each 0.4 s up and back, then a 3 s
		// pause, repeated without end; one cycle lasts 3.8 s.
		float startScale = exclSign.getScaleX();
		exclSign.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.2f, startScale, startScale * 1.2f),
				new ScaleModifier(0.2f, 1.2f * startScale, startScale), new ScaleModifier(0.2f, startScale, 1.2f * startScale),
				new ScaleModifier(0.2f, 1.2f * startScale, startScale), new DelayModifier(3.0f))));
	}

}
