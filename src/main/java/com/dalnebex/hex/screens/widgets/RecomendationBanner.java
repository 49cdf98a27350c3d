/*
 * Promotional banner made of a background sprite, a button sprite, a crystal sprite and two
 * shadowed text lines, all sharing one z-index and scaled by mainScale. needToShow tells a caller
 * whether to build it; the constructor creates and positions every part, addToLayer attaches them
 * and records the host scene, and a button click opens a popup through AppUtils with that scene
 * and the levels scene type. removeFromLayer does its detaching later on the engine update thread.
 */
package com.dalnebex.hex.screens.widgets;

import android.app.Activity;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.IVisualObject;
import com.dalnebex.hex.utils.AppUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class RecomendationBanner implements IVisualObject {

	/**
	 * Offsets and text coordinates are base units multiplied by mainScale when applied.
	 */
	private static final int BASE_BANNER_OFFSET_X = 10;
	private static final int BASE_BANNER_OFFSET_Y = 10;
	private static final int BASE_BANNER_TEXT_X = 550;
	private static final int BASE_BANNER_TEXT1_Y = 82;
	private static final int BASE_BANNER_TEXT2_Y = 28;

	private Sprite bannerBackSprite;
	private ButtonSprite buttonSprite = null;
	private Sprite bannerCrystallSprite;
	private ShadowText bannerText1;
	private ShadowText bannerText2;
	private GameActivity activity = null;
	private float mainScale = 0;
	private int zIndex = 0;

	private BaseScene scene = null;

	/**
	 * True only when the server config enables promos, the promo has not been clicked before and
	 * no app with the given package name is installed; all three must hold.
	 */
	public static boolean needToShow(Activity activity) {

		return HexApp.getApp().getAdPrefs().getServerConfig().getPromo() && !HexApp.getApp().getProgressPrefs().isNDClicked()
				&& !AppUtils.isAppInstalled(activity, "com.dalnebex.hex.nd");
	}

	/**
	 * The button is created first, but draw order is set by the attach order in addToLayer, not by
	 * this init order.
	 */
	public RecomendationBanner(GameActivity activity, float mainScale, int zIndex) {
		this.activity = activity;
		this.mainScale = mainScale;
		this.zIndex = zIndex;
		initBannerButtonSprite();
		initBannerBackSprite();
		initBannerCrystalsSprite();
		initBannerText(activity);
	}

	@Override
	public void addToLayer(final IEntity layer) {
		// With one z-index the attach order is the drawing order, so the background goes first.
		layer.attachChild(bannerBackSprite);
		bannerText1.addToLayer(layer);
		bannerText2.addToLayer(layer);
		// Registering the button as a touch area casts the layer to Scene, so any other IEntity
		// throws ClassCastException.
		layer.attachChild(buttonSprite);
		((Scene) layer).registerTouchArea(buttonSprite);
		layer.attachChild(bannerCrystallSprite);
		// scene stays null on a Scene that is not a BaseScene, and bannerClick then passes null to
		// the popup.
		if (layer instanceof BaseScene) {
			scene = (BaseScene) layer;
		} else {
			scene = null;
		}
	}

	@Override
	public void removeFromLayer(final IEntity layer) {
		// Detaching is posted to the update thread, so the parts are still attached when this
		// method returns.
		activity.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				bannerText1.removeFromLayer(layer);
				bannerText2.removeFromLayer(layer);
				layer.detachChild(bannerBackSprite);
				layer.detachChild(buttonSprite);
				((Scene) layer).unregisterTouchArea(buttonSprite);
				layer.detachChild(bannerCrystallSprite);
				scene = null;
			}
		});
	}

	@Override
	public void setVisible(boolean visible) {
		bannerText1.setVisible(visible);
		bannerText2.setVisible(visible);
		bannerBackSprite.setVisible(visible);
		bannerCrystallSprite.setVisible(visible);
		buttonSprite.setVisible(visible);
	}

	private HexGameManager getGM() {
		return HexGameManager.instance();
	}

	private HexGameTextureStorage getTextures() {
		return getGM().getTextureStorage();
	}

	private void initBannerButtonSprite() {
		buttonSprite = getTextures().getBannerButtonSprite();
		buttonSprite.setScale(mainScale);
		// With a sprite's position taken as its center, half the scaled size puts its bottom-left
		// corner at the origin, then the base offset is added. Example: width 100, mainScale 0.5
		// gives x = 25 + 5 = 30.
		buttonSprite.setPosition(buttonSprite.getWidth() * mainScale / 2f + BASE_BANNER_OFFSET_X * mainScale,
				buttonSprite.getHeight() * mainScale / 2f + BASE_BANNER_OFFSET_Y * mainScale);
		buttonSprite.setZIndex(zIndex);
		buttonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				bannerClick();
			}
		});
	}

	private void initBannerBackSprite() {
		bannerBackSprite = getTextures().getLevelsBannerBackSprite();
		bannerBackSprite.setScale(mainScale);
		// Same half-size placement without the base offset, putting this sprite's bottom-left
		// corner at the origin.
		bannerBackSprite.setPosition(bannerBackSprite.getWidth() * mainScale / 2f, bannerBackSprite.getHeight() * mainScale / 2f);
		bannerBackSprite.setZIndex(zIndex);
	}

	private void initBannerCrystalsSprite() {
		bannerCrystallSprite = getTextures().getLevelsBannerCrystallSprite();
		bannerCrystallSprite.setScale(mainScale);
		bannerCrystallSprite.setPosition(bannerCrystallSprite.getWidth() * mainScale / 2f, bannerCrystallSprite.getHeight() * mainScale
				/ 2f);
		bannerCrystallSprite.setZIndex(zIndex);
	}

	private void initBannerText(GameActivity activity) {
		bannerText1 = new ShadowText(activity.getString(R.string.banner_newGame1), HexGameTextureStorage.FontType.Text55);
		// Both lines share x = 550 * mainScale; line one sits higher than line two. Example:
		// mainScale 2 puts line one at (1100, 164) and line two at (1100, 56).
		bannerText1.setPosition(BASE_BANNER_TEXT_X * mainScale, BASE_BANNER_TEXT1_Y * mainScale);
		bannerText1.setZIndex(zIndex);
		bannerText2 = new ShadowText(activity.getString(R.string.banner_newGame2), HexGameTextureStorage.FontType.Text55);
		bannerText2.setPosition(BASE_BANNER_TEXT_X * mainScale, BASE_BANNER_TEXT2_Y * mainScale);
		bannerText2.setZIndex(zIndex);
		// Only the second line is tinted yellow; the first keeps the label's default color.
		bannerText2.setStandartYellowColor();
	}

	public void bannerClick() {
		// scene is whatever addToLayer recorded, or null before attaching, after removal, or on a
		// layer that is not a BaseScene.
		AppUtils.showNewDiscoveryPopup(activity, getTextures(), scene, HexGameManager.SceneType.LevelsScene);
	}
}
