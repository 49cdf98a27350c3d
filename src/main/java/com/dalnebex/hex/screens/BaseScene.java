/*
 * Base for the game's scenes. It gives subclasses shortcuts to the game manager, textures,
 * configuration, preference stores and save-state helpers. It also provides helpers that place the
 * shared background, top and bottom bars, back button and store button. Every placement is scaled
 * by mainScale, the display width scale read once in the constructor. Each overload chain defaults
 * the parent to this scene and the z-index to 0. Buttons are always registered as touch areas on
 * this scene, even when attached to another parent. The back button calls onBackClicked, which
 * subclasses override, and the store button opens a buy-hints child scene.
 */
package com.dalnebex.hex.screens;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.model.game.HexGameEngine;
import com.dalnebex.hex.screens.widgets.StoreButton;
import com.dalnebex.hex.utils.SaveStateUtils;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.prefs.AdPrefs;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;
import com.dalnebex.hex.utils.prefs.SettingsPrefs;
import com.dalnebex.hex.utils.prefs.SocialPrefs;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public abstract class BaseScene extends Scene {
	
	public static final int BASE_TOP_PANEL_HEIGHT = 140;
	public static final int BASE_BOTTOM_PANEL_HEIGHT = 130;
	/**
	 * Offsets in unscaled units, measured from the left and top edges, and multiplied by mainScale
	 * when used. The store button uses the same X measured from the right edge. For example, with
	 * mainScale 0.5 and a display height of 1280, the back button sits at (45, 1240).
	 */
	public static final int BASE_BACK_X = 90;
	public static final int BASE_BACK_Y = 80;
	
	protected GameActivity gameActivity;
	/**
	 * Stays 0 only until the constructor reads the width scale, so subclasses should place sprites
	 * after super() returns.
	 */
	protected float mainScale = 0;
	
	public BaseScene(GameActivity activity) {
		super();
		this.gameActivity = activity;
		mainScale = getGM().getDisplayWidthScale();
	}
	
	public GameActivity getActivity() {
		return gameActivity;
	}
	
	public HexGameManager getGM() {
		return HexGameManager.instance();
	}
	
	public HexGameTextureStorage getTextures() {
		return getGM().getTextureStorage();
	}
	
	public VersionConfigurator getConfig() {
		return HexApp.getApp().getConfigurator();
	}

	public ProgressPrefs getProgressPrefs(){
		return HexApp.getApp().getProgressPrefs();
	}
	
	public SettingsPrefs getSettingsPrefs(){
		return HexApp.getApp().getSettingsPrefs();
	}
	
	public AdPrefs getAdPrefs(){
		return HexApp.getApp().getAdPrefs();
	}
	
	public SocialPrefs getSocialPrefs(){
		return HexApp.getApp().getSocialPrefs();
	}
	
	public SaveStateUtils getSaveStateUtils(){
		return HexApp.getApp().getSaveStateUtils();
	}
	
	/**
	 * Subclasses override this to react to the back button. The button's click handler ignores the
	 * returned value.
	 */
	public boolean onBackClicked() {
		// ignore by default
		return false;
	}
	
	/**
	 * Scale background to whole screen
	 */
	@SuppressWarnings("deprecation")
	protected void initBackgroundSprite(Sprite backgroundSprite) {
		initBackgroundSprite(backgroundSprite, this);
	}
	
	@SuppressWarnings("deprecation")
	protected void initBackgroundSprite(Sprite backgroundSprite, IEntity toParent) {
		// The sprite is centred and given separate width and height scales, so it fills the screen
		// even if that stretches its aspect ratio.
		backgroundSprite.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
		backgroundSprite.setScale(getGM().getDisplayWidthScale(), getGM().getDisplayHeightScale());
		// Static decoration skips per-frame updates.
		backgroundSprite.setIgnoreUpdate(true);
		toParent.attachChild(backgroundSprite);
	}
	
	/**
	 * Place to bottom of screen
	 */
	@SuppressWarnings("deprecation")
	protected void initBottomSprite(){
		initBottomSprite(this);
	}
	
	@SuppressWarnings("deprecation")
	protected void initBottomSprite(IEntity toParent){
		initBottomSprite(toParent, 0);
	}
	
	@SuppressWarnings("deprecation")
	protected void initBottomSprite(IEntity toParent, int zIndex){
		Sprite bottomSprite = getTextures().getCommonBottomSprite();
		// Positions are sprite centres, so half the scaled height puts the bottom edge at y = 0.
		// For example, a 200-high sprite at mainScale 0.5 is centred at y = 50.
		bottomSprite.setPosition(getGM().getDisplayHalfWidth(), bottomSprite.getHeight() * mainScale / 2);
		bottomSprite.setScale(mainScale);
		bottomSprite.setZIndex(zIndex);
		bottomSprite.setIgnoreUpdate(true);
		toParent.attachChild(bottomSprite);
	}
	
	@SuppressWarnings("deprecation")
	protected ButtonSprite initBottomSpriteButton(IEntity toParent, int zIndex){
		// Placed like initBottomSprite, but the button is returned and not registered as a touch
		// area, so the caller must add a listener and register it for clicks to work.
		ButtonSprite bottomSprite = getTextures().getCommonBottomButtonSprite();
		bottomSprite.setPosition(getGM().getDisplayHalfWidth(), bottomSprite.getHeight() * mainScale / 2);
		bottomSprite.setScale(mainScale);
		bottomSprite.setZIndex(zIndex);
		bottomSprite.setIgnoreUpdate(true);
		toParent.attachChild(bottomSprite);
		return bottomSprite;
	}
	
	/**
	 * Place to top of screen
	 */
	protected void initTopSprite() {
		initTopSprite(this);
	}
	
	@SuppressWarnings("deprecation")
	protected void initTopSprite(IEntity toParent) {
		initTopSprite(toParent, 0);
	}
	
	@SuppressWarnings("deprecation")
	protected void initTopSprite(IEntity toParent, int zIndex) {
		Sprite topSprite = getTextures().getCommonTopSprite();
		topSprite.setScale(mainScale);
		// Mirrors the bottom bar: the centre is half the scaled height below the display top, so
		// the top edge meets the screen edge.
		topSprite.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHeight() - topSprite.getHeight() * mainScale / 2);
		topSprite.setZIndex(zIndex);
		topSprite.setIgnoreUpdate(true);
		toParent.attachChild(topSprite);
	}
	
	/**
	 * Init back button
	 */
	protected void initBackButton() {
		initBackButton(this);
	}
	
	protected void initBackButton(IEntity toParent) {
		initBackButton(toParent, 0);
	}
	
	@SuppressWarnings("deprecation")
	protected void initBackButton(IEntity toParent, int zIndex) {
		ButtonSprite button = getTextures().getCommonBackButtonSprite();
		button.setPosition(BASE_BACK_X * mainScale, getGM().getDisplayHeight() - BASE_BACK_Y * mainScale);
		button.setScale(mainScale);
		button.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The click sound plays before the subclass handler runs.
				getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
				onBackClicked();
			}
		});
		button.setZIndex(zIndex);
		button.setIgnoreUpdate(true);
		toParent.attachChild(button);
		// Registered on this scene rather than on toParent, so touches reach the button while this
		// scene handles input.
		registerTouchArea(button);
	}
	
	/**
	 * Init store button
	 */
	protected void initStoreButton(){
		// The store button is created with a null touch callback.
		initStoreButton(null);
	}
	
	protected void initStoreButton(HexGameEngine.TouchEventCallback touchEventCallback){
		initStoreButton(this, 0, touchEventCallback);
	}
	
	protected void initStoreButton(IEntity toParent, int baseZIndex, final HexGameEngine.TouchEventCallback touchEventCallback){
		StoreButton button = new StoreButton(touchEventCallback, mainScale);
		// Mirrors the back button across the screen, with the same vertical offset from the top.
		button.setPosition(getGM().getDisplayWidth() - BASE_BACK_X * mainScale, getGM().getDisplayHeight() - BASE_BACK_Y * mainScale);
		button.setScale(mainScale);
		button.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// With unlimited hints the click does nothing, not even the sound.
				if (!getProgressPrefs().isHintsUnlimited()) {
					getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
					BaseScene buyHintsScene = getConfig().getIapSettings().getBuyHintsScene(getActivity(), BaseScene.this);
					// The configuration may return no scene, in which case nothing opens.
					if (buyHintsScene != null) {
						// AndEngine's flags make the child modal for updates and touches but not
						// for drawing, so this scene stays visible behind it but stops updating
						// and taking touches.
						setChildScene(buyHintsScene, false, true, true);
					}
				}
			}
		});
		button.setZIndex(baseZIndex);
		toParent.attachChild(button);
		registerTouchArea(button);
	}
}
