/*
 * Base scene for in-game popups. Callers configure text, listeners and layout through chained
 * setters, then show attaches the popup as a child scene of a parent and builds its content.
 * buildPopup runs at show time and draws a dimmed full-screen rectangle, a background sprite, the
 * message and one or two buttons, placed by the subclass offsets scaled by mainScale. Each button
 * click plays a sound, calls dismiss to clear the parent's child scene, and only then runs the
 * caller's listener. Back presses and touches outside the background sprite dismiss the popup
 * unless it is modal.
 */
package com.dalnebex.hex.screens.popups;

import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.FontUtils;
import com.dalnebex.hex.utils.SoundEngine;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public abstract class PopupDialog extends BaseScene {
	/**
	 * Alpha of the full-screen rectangle drawn behind the dialog, so the parent scene stays
	 * visible but dimmed.
	 */
	protected static final float BG_ALPHA = 0.5f;
	/**
	 * When true, back presses and touches outside the background do nothing, so only the buttons
	 * can close the popup.
	 */
	protected boolean isModal = false;
	/**
	 * Set by show and cleared by dismiss, which uses it to detach this popup; it is null before
	 * the first show and after each dismiss.
	 */
	protected BaseScene parentScene;
	/**
	 * Stays null until buildPopup runs; the scene touch listener ignores touches while it is null
	 * and afterwards uses its bounds to tell inside taps from outside taps.
	 */
	protected Sprite bgSprite = null;

	protected String message;
	protected String leftText;
	protected String rightText;

	protected ButtonSprite.OnClickListener leftListener;
	protected ButtonSprite.OnClickListener rightListener;

	protected boolean leftYellowText;
	protected boolean rightYellowText;

	protected ButtonSprite.OnClickListener backListener;

	/**
	 * Left null, buildPopup takes the two-button branch; OneButton uses only the left text,
	 * listener and colour flag.
	 */
	protected ButtonsMode buttonMode;

	public static enum ButtonsMode {
		OneButton, TwoButtons
	}

	public PopupDialog(GameActivity activity) {
		super(activity);

		setOnSceneTouchListener(sceneTouchListener);
	}

	/**
	 * Each setter stores a value and returns this for chaining; nothing is drawn until show calls
	 * buildPopup, so setters must be called before show. They return PopupDialog, so setters that
	 * only a subclass has must come first in a chain.
	 */
	public PopupDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public PopupDialog setLeftText(String leftText) {
		this.leftText = leftText;
		return this;
	}

	public PopupDialog setLeftListener(ButtonSprite.OnClickListener leftListener) {
		this.leftListener = leftListener;
		return this;
	}

	public PopupDialog setLeftYellowText(boolean leftYellowText) {
		this.leftYellowText = leftYellowText;
		return this;
	}

	public PopupDialog setRightText(String rightText) {
		this.rightText = rightText;
		return this;
	}

	public PopupDialog setRightListener(ButtonSprite.OnClickListener rightListener) {
		this.rightListener = rightListener;
		return this;
	}

	public PopupDialog setRightYellowText(boolean rightYellowText) {
		this.rightYellowText = rightYellowText;
		return this;
	}

	/**
	 * Called after a non-modal back press or outside tap dismisses the popup, with a null button
	 * and zero coordinates, so it must not rely on the button argument.
	 */
	public PopupDialog setBackListener(ButtonSprite.OnClickListener backListener) {
		this.backListener = backListener;
		return this;
	}
	
	public PopupDialog setButtonMode(ButtonsMode buttonMode) {
		this.buttonMode = buttonMode;
		return this;
	}
	
	public PopupDialog setModal(boolean isModal) {
		this.isModal = isModal;
		return this;
	}

	/**
	 * A null parent leaves the popup unbuilt and unshown. The setChildScene flags keep the parent
	 * drawn while blocking its updates and touches, so only this popup reacts.
	 */
	public void show(BaseScene parentScene) {
		if (parentScene != null) {
			this.parentScene = parentScene;
			buildPopup();
			
			parentScene.setChildScene(this, false, true, true);
		}
	}

	/**
	 * A second call finds parentScene null and does nothing. Button handlers call this before
	 * their listener, so getParentScene returns null inside those listeners.
	 */
	public void dismiss() {
		if (parentScene != null)
			parentScene.clearChildScene();
		parentScene = null;
	}

	/**
	 * Returns true whether or not the popup closed.
	 */
	@Override
	public boolean onBackClicked() {
		if (!isModal) { // Works only if not modal mode
			dismiss();
			if (backListener != null) {
				backListener.onClick(null, 0, 0);
			}
		}
		return true;
	}

	protected BaseScene getParentScene() {
		return parentScene;
	}

	/**
	 * Layout hooks: the message and button offsets from screen centre in unscaled units,
	 * multiplied by mainScale when placed, the factor that spreads the two buttons apart, and the
	 * panel sprite.
	 */
	protected abstract int getBaseMessageY();
	protected abstract int getBaseButtonsY();
	protected abstract float getButtonsMargin();
	protected abstract Sprite getBgSprite();

	/**
	 * The rectangle and panel are attached first so later children draw over them. Binding on
	 * action down keeps a press tied to the touch area it started on, and setIgnoreUpdate skips
	 * per-frame updates of this scene.
	 */
	protected void buildPopup() {
		initBackground();
		initText();

		if (buttonMode == ButtonsMode.OneButton) {
			initOneButton();
		} else {
			initTwoButtons();
		}

		setTouchAreaBindingOnActionDownEnabled(true);
		setIgnoreUpdate(true);
	}

	protected void initBackground() {
		// Turns off the scene's own background fill so the parent stays visible behind the
		// translucent rectangle.
		setBackgroundEnabled(false);
		Rectangle transparentRect = getTextures().getRectangle(BG_ALPHA);
		transparentRect.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
		attachChild(transparentRect);

		bgSprite = getBgSprite();
		bgSprite.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
		bgSprite.setScale(mainScale);
		attachChild(bgSprite);
	}

	protected void initText() {
		ShadowText messageText = new ShadowText(message, HexGameTextureStorage.FontType.Text55);
		// The message is centred horizontally and shifted getBaseMessageY() times mainScale from
		// centre; for SmallPopupDialog at mainScale 1 that is 50.
		messageText.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight() + getBaseMessageY() * mainScale);
		messageText.addToLayer(this);
	}

	private void initTwoButtons() {
		final ButtonSprite leftButton = getTextures().getCommonDialogButtonSprite();
		// Each button sits getButtonsMargin() scaled button widths from centre: with margin 0.55,
		// a 200 px wide button and mainScale 1, the centres are 110 px left and right of screen
		// centre, both shifted getBaseButtonsY() times mainScale vertically.
		leftButton.setPosition(getGM().getDisplayHalfWidth() - leftButton.getWidth() * mainScale * getButtonsMargin(), getGM().getDisplayHalfHeight() - getBaseButtonsY() * mainScale);
		leftButton.setScale(mainScale);
		leftButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
				// Dismissing before the listener runs means a listener that opens another popup on
				// the same parent is not cleared by this dismiss afterwards.
				dismiss();
				if (leftListener != null) {
					leftListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		});
		attachChild(leftButton);
		// Registering the touch area is what lets the button receive clicks; attaching alone only
		// draws it.
		registerTouchArea(leftButton);

		// FontUtils picks the label font from the label text among three sizes; the label takes
		// the button's position, so the button must be placed first.
		ShadowText leftButtonText = new ShadowText(leftText, FontUtils.getFontType(leftText, HexGameTextureStorage.FontType.Text55,
				11, HexGameTextureStorage.FontType.Text35, 8, HexGameTextureStorage.FontType.Text45));
		if (leftYellowText) {
			leftButtonText.setStandartYellowColor();
		}
		leftButtonText.setPosition(leftButton.getX(), leftButton.getY());
		leftButtonText.addToLayer(this);

		final ButtonSprite rightButton = getTextures().getCommonDialogButtonSprite();
		rightButton.setPosition(getGM().getDisplayHalfWidth() + rightButton.getWidth() * mainScale * getButtonsMargin(), getGM().getDisplayHalfHeight() - getBaseButtonsY() * mainScale);
		rightButton.setScale(mainScale);
		rightButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
				dismiss();
				if (rightListener != null) {
					rightListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		});
		attachChild(rightButton);
		registerTouchArea(rightButton);

		ShadowText rightButtonText = new ShadowText(rightText, FontUtils.getFontType(rightText, HexGameTextureStorage.FontType.Text55,
				11, HexGameTextureStorage.FontType.Text35, 8, HexGameTextureStorage.FontType.Text45));
		if (rightYellowText) {
			rightButtonText.setStandartYellowColor();
		}
		rightButtonText.setPosition(rightButton.getX(), rightButton.getY());
		rightButtonText.addToLayer(this);
	}

	/**
	 * One-button mode reuses the left text, listener and yellow flag, and centres the button
	 * horizontally.
	 */
	private void initOneButton() {
		final ButtonSprite oneButton = getTextures().getCommonDialogButtonSprite();
		oneButton.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight() - getBaseButtonsY() * mainScale);
		oneButton.setScale(mainScale);
		oneButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
				dismiss();
				if (leftListener != null) {
					leftListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		});
		attachChild(oneButton);
		registerTouchArea(oneButton);

		ShadowText buttonText = new ShadowText(leftText, FontUtils.getFontType(leftText, HexGameTextureStorage.FontType.Text55,
				11, HexGameTextureStorage.FontType.Text35, 8, HexGameTextureStorage.FontType.Text45));
		if (leftYellowText) {
			buttonText.setStandartYellowColor();
		}
		buttonText.setPosition(oneButton.getX(), oneButton.getY());
		buttonText.addToLayer(this);
	}

	protected IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {
		@Override
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
			// Any touch event outside the panel acts as a back press; touches inside return false
			// and are left unhandled here.
			if (bgSprite != null && !bgSprite.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				onBackClicked();
				return true;
			}
			
			return false;
		}
	};
}
