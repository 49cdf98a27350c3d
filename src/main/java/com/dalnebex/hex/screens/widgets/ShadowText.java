/*
 * Draws a string as two Text entities from the texture storage: a black copy shifted down and
 * left, with the label drawn over it. Most setters forward to both texts, but setColor tints only
 * the label so the shadow stays black, and size, position and hit tests come from the label alone.
 * The shift is chosen by font size or passed in, and setPosition applies it.
 */
package com.dalnebex.hex.screens.widgets;

import android.opengl.GLES20;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.screens.IVisualObject;
import com.dalnebex.hex.utils.FontUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.align.HorizontalAlign;

public class ShadowText implements IVisualObject {

	private Text shadowText;
	private Text labelText;
	/**
	 * Shadow displacement in pixels, subtracted from both the x and y of the label position.
	 */
	private float offset = 0;
	private IEntityModifier textModifier = null;
	private IEntityModifier shadowModifier = null;

	public ShadowText(String text, HexGameTextureStorage.FontType fontType) {
		float mainScale = HexGameManager.instance().getDisplayWidthScale();
		float offset = mainScale;
		// Larger fonts get a larger shadow. Example: Text55 at display width scale 1.5 gives 3, so
		// a label at (100, 50) has its shadow at (97, 47).
		switch (fontType) {
		case Text100:
			offset = 5f * mainScale;
			break;
		case Text70:
			offset = 3f * mainScale;
			break;
		case Text55:
		case Text45:
			offset = 2f * mainScale;
			break;
		default:
			offset = mainScale;
			break;
		}
		init(text, fontType, offset);
	}

	public ShadowText(String text, HexGameTextureStorage.FontType fontType, float offset) {
		init(text, fontType, offset);
	}

	/**
	 * Size and position come from the label, not from the shadow, which is shifted by offset.
	 */
	public float getWidth() {
		return labelText.getWidth();
	}

	public float getHeight() {
		return labelText.getHeight();
	}

	public float getX() {
		return labelText.getX();
	}

	public float getY() {
		return labelText.getY();
	}

	public void setPosition(float x, float y) {
		labelText.setPosition(x, y);
		shadowText.setPosition(x - offset, y - offset);
	}

	public void setRotation(float rotation) {
		labelText.setRotation(rotation);
		shadowText.setRotation(rotation);
	}

	public void setZIndex(int zIndex) {
		labelText.setZIndex(zIndex);
		shadowText.setZIndex(zIndex);
	}

	/**
	 * Only the label is tinted; the shadow keeps the black set in init.
	 */
	public void setColor(float r, float g, float b) {
		labelText.setColor(r, g, b);
	}
	
	public void setStandartYellowColor() {
		setColor(1f, 0.93f, 0.58f);
	}

	public void setText(String text) {
		// Both texts get the same localized string so their glyphs stay identical.
		labelText.setText(FontUtils.getLocalizedString(text));
		shadowText.setText(FontUtils.getLocalizedString(text));
	}

	public void setAlpha(float a) {
		labelText.setAlpha(a);
		shadowText.setAlpha(a);
	}

	public void setScale(float scale) {
		labelText.setScale(scale);
		shadowText.setScale(scale);
	}

	public void setIgnoreUpdate(boolean ignoreUpdate) {
		labelText.setIgnoreUpdate(ignoreUpdate);
		shadowText.setIgnoreUpdate(ignoreUpdate);
	}

	/**
	 * The shadow gets a deep copy so each text runs its own modifier instance with its own
	 * progress; both texts switch to standard alpha blending before registering.
	 */
	public void registerEntityModifier(IEntityModifier modifier) {
		textModifier = modifier;
		shadowModifier = modifier.deepCopy();
		labelText.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		labelText.registerEntityModifier(textModifier);
		shadowText.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		shadowText.registerEntityModifier(shadowModifier);
	}

	/**
	 * Removes only the modifiers stored by the last registerEntityModifier call; the fields are
	 * not cleared afterwards.
	 */
	public void unregisterEntityModifier() {
		if (textModifier != null) {
			labelText.unregisterEntityModifier(textModifier);
		}
		if (shadowModifier != null) {
			shadowText.unregisterEntityModifier(shadowModifier);
		}
	}

	public boolean contains(float x, float y) {
		return labelText.contains(x, y);
	}

	@Override
	public void addToLayer(IEntity layer) {
		// The shadow is attached first so it is drawn beneath the label when z-indices are equal.
		layer.attachChild(shadowText);
		layer.attachChild(labelText);
	}

	@Override
	public void removeFromLayer(IEntity layer) {
		layer.detachChild(shadowText);
		layer.detachChild(labelText);
	}

	@Override
	public void setVisible(boolean visible) {
		labelText.setVisible(visible);
		shadowText.setVisible(visible);
	}

	private void init(String text, HexGameTextureStorage.FontType fontType, float offset) {
		// Two separate labels are built from the same localized string and font, and only the
		// shadow is recolored.
		labelText = getTextures().getTextLabel(FontUtils.getLocalizedString(text), fontType);
		labelText.setHorizontalAlign(HorizontalAlign.CENTER);
		shadowText = getTextures().getTextLabel(FontUtils.getLocalizedString(text), fontType);
		shadowText.setColor(0f, 0f, 0f);
		shadowText.setHorizontalAlign(HorizontalAlign.CENTER);
		this.offset = offset;
	}

	private HexGameTextureStorage getTextures() {
		return HexGameManager.instance().getTextureStorage();
	}

}
