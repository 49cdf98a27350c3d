/*
 * Base for a sliding on/off switch made of a slot sprite, a knob sprite and two shadowed labels;
 * subclasses supply the stored state through getState and flip it in changeState. setPosition
 * computes the knob's two end positions and puts the knob at the one matching the current state,
 * and handleTouch, on a press, flips the state and slides the knob between those ends.
 */
package com.dalnebex.hex.screens.widgets;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.screens.IVisualObject;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public abstract class SwitchButton implements IVisualObject {

	private Sprite slotSprite = HexGameManager.instance().getTextureStorage().getSwitchSlotSprite();
	private Sprite sprite;
	private ShadowText onText;
	private ShadowText offText;

	private static final float SWITCH_TIME = 0.2f;
	/**
	 * onX is the knob's right end and offX its left end inside the slot; setPosition recomputes
	 * both.
	 */
	private float onX;
	private float offX;

	public SwitchButton(Sprite sprite, float scale, String onText, String offText, HexGameTextureStorage.FontType fontType) {
		this.sprite = sprite;
		this.slotSprite.setScale(scale);
		this.sprite.setScale(scale);
		this.onText = new ShadowText(onText, fontType);
		this.offText = new ShadowText(offText, fontType);
		this.offText.setStandartYellowColor();
		// Places all parts around the origin so onX and offX are set before any touch.
		setPosition(0, 0);
	}

	protected abstract boolean getState();

	protected abstract void changeState();

	public float getX() {
		return slotSprite.getX();
	}

	public float getY() {
		return slotSprite.getY();
	}

	public void setPosition(float x, float y) {
		// Example: slot 200 wide, knob 80 wide, scale 1 and x = 0 give onX = 60 and offX = -60.
		onX = x + slotSprite.getWidth() * slotSprite.getScaleX() / 2f - sprite.getWidth() * sprite.getScaleX() / 2f;
		offX = x - slotSprite.getWidth() * slotSprite.getScaleX() / 2f + sprite.getWidth() * sprite.getScaleX() / 2f;
		slotSprite.setPosition(x, y);
		// Each label sits at the end opposite its own state, in the half the knob leaves uncovered
		// while that state is active.
		onText.setPosition(offX, y);
		offText.setPosition(onX, y);
		sprite.setPosition(getState() ? onX : offX, y);
	}

	public boolean contains(float x, float y) {
		return slotSprite.contains(x, y);
	}

	/**
	 * Returns the unscaled slot width.
	 */
	public float getWidth() {
		return slotSprite.getWidth();
	}

	public boolean handleTouch(Scene pScene, TouchEvent pSceneTouchEvent) {
		boolean res = true;
		// Only a press toggles; other actions return false. from and to are read before
		// changeState flips the stored value.
		if (pSceneTouchEvent.isActionDown()) {
			float from, to;
			if (getState()) {
				from = onX;
				to = offX;
			} else {
				from = offX;
				to = onX;
			}
			changeState();
			// The tween unregisters itself when done, so repeated presses leave no finished
			// modifiers behind.
			MoveXModifier mod = new MoveXModifier(SWITCH_TIME, from, to);
			mod.setAutoUnregisterWhenFinished(true);
			sprite.registerEntityModifier(mod);
		} else {
			res = false;
		}
		return res;
	}

	@Override
	public void addToLayer(IEntity layer) {
		layer.attachChild(slotSprite);
		onText.addToLayer(layer);
		offText.addToLayer(layer);
		layer.attachChild(sprite);
	}

	@Override
	public void removeFromLayer(IEntity layer) {
		layer.detachChild(slotSprite);
		onText.removeFromLayer(layer);
		offText.removeFromLayer(layer);
		layer.detachChild(sprite);
	}

	@Override
	public void setVisible(boolean visible) {
		slotSprite.setVisible(visible);
		sprite.setVisible(visible);
		onText.setVisible(visible);
		offText.setVisible(visible);
	}
}
