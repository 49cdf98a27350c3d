/*
 * Builds an AndEngine popup and shows it as a child scene over a parent scene. The popup has a
 * dimmed full-screen rectangle, a centred dialog background, a message and one or two buttons.
 * Callers configure it with chained setters and then call show, which builds the entities from the
 * current field values and attaches the popup. Each button and the back key dismiss the popup
 * first and only then call the matching listener, so a listener runs after the popup has already
 * been removed from its parent.
 */
package com.dalnebex.hex.screens;

import com.dalnebex.hex.HexGameTextureStorage.FontType;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.FontUtils;
import com.dalnebex.hex.utils.SoundEngine.SoundType;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.ButtonSprite.OnClickListener;
import org.andengine.entity.sprite.Sprite;

public class PopupDialog extends BaseScene{
	/**
	 * OneButton uses only the left text, colour flag and listener; any other value, including null
	 * when unset, builds two buttons.
	 */
	public static enum ButtonsMode {
		OneButton, TwoButtons;
	}
	
	private static final float BG_ALPHA = 0.5f;
	/**
	 * Unscaled pixel offsets multiplied by mainScale: the message sits this far above the screen
	 * centre and the buttons BASE_BUTTON_Y below it.
	 */
	private static final int BASE_MESSAGE_Y = 50;
	private static final int BASE_BUTTON_Y =100;
	/**
	 * Fraction of a scaled button width that each button centre is moved from the screen centre.
	 * With width 200 and mainScale 1, the centres are at -110 and +110, so the buttons are 220
	 * apart and leave a 20 pixel gap.
	 */
	private static final float BUTTONS_MARGIN = 0.55f;
	
	/**
	 * Set only by show and cleared by dismiss; null means the popup is not attached, so repeated
	 * dismiss calls do nothing.
	 */
	private BaseScene parentScene;
	private String message;
	private String leftText;
	private OnClickListener leftListener;
	private boolean leftYellowText;
	private String rightText;
	private OnClickListener rightListener;
	private boolean rightYellowText;
	/**
	 * Called with a null button and zero coordinates, because a back press has no button or touch
	 * point.
	 */
	private OnClickListener backListener;
	private ButtonsMode buttonMode;
	
	public PopupDialog(GameActivity activity) {
		super(activity);
	}

	/**
	 * The setters only store values and return this for chaining; they take effect when show next
	 * builds the popup.
	 */
	public PopupDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public PopupDialog setLeftText(String leftText) {
		this.leftText = leftText;
		return this;
	}

	public PopupDialog setLeftListener(OnClickListener leftListener) {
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

	public PopupDialog setRightListener(OnClickListener rightListener) {
		this.rightListener = rightListener;
		return this;
	}

	public PopupDialog setRightYellowText(boolean rightYellowText) {
		this.rightYellowText = rightYellowText;
		return this;
	}

	public PopupDialog setBackListener(OnClickListener backListener) {
		this.backListener = backListener;
		return this;
	}

	public PopupDialog setButtonMode(ButtonsMode buttonMode) {
		this.buttonMode = buttonMode;
		return this;
	}

	/**
	 * A null parent is ignored. Each call runs buildPopup, which attaches new entities and removes
	 * none.
	 */
	public void show(BaseScene parentScene) {
		if(parentScene!=null) {
			this.parentScene = parentScene;
			buildPopup();
			// AndEngine flags are modalDraw false, modalUpdate true and modalTouch true. The
			// parent is still drawn behind the popup, but it stops updating and stops receiving
			// touches while the popup is shown.
			parentScene.setChildScene(this, false, true, true);
		}
	}
	
	/**
	 * Clears whatever child scene the parent holds, then forgets the parent.
	 */
	public void dismiss() {
		if(parentScene!=null) {
			parentScene.clearChildScene();
		}
		parentScene = null;
	}
	
	/**
	 * Dismisses before notifying backListener and always returns true.
	 */
	@Override
	public boolean onBackClicked() {
		dismiss();
		if (backListener != null) {
			backListener.onClick(null, 0, 0);
		}
		return true;
	}

	/**
	 * Attach order sets draw order: the dim layer comes first, then the dialog background, the
	 * text and the buttons on top.
	 */
	private void buildPopup() {
		initBackground();
		initText();
		if(buttonMode == ButtonsMode.OneButton) {
			initOneButton();
		}else {
			initTwoButtons();
		}
				
		// Binds each touch to the button pressed on ACTION_DOWN, so moves and releases reach that
		// button even after the finger leaves it.
		setTouchAreaBindingOnActionDownEnabled(true);
		setIgnoreUpdate(true);
	}

	private void initBackground() {
		// Disabling this scene's own background lets the parent show through the half-transparent
		// rectangle.
		setBackgroundEnabled(false);
		Rectangle transparentRect = getTextures().getRectangle(BG_ALPHA);
		transparentRect.setPosition(
				getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
		attachChild(transparentRect);
		
		Sprite popupBg = getTextures().getCommonDialogBgSprite();
		popupBg.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
		popupBg.setScale(mainScale);
		attachChild(popupBg);
	}
	
	private void initText() {
		ShadowText messageText = new ShadowText(message, FontType.Text55, 2 * mainScale);
		// With mainScale 1, the message centre is 50 pixels above the screen centre; the text is
		// drawn at twice mainScale.
		messageText.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight()+ BASE_MESSAGE_Y *mainScale);
		messageText.addToLayer(this);
	}

	private void initTwoButtons() {
		ButtonSprite leftButton = getTextures().getCommonDialogButtonSprite();
		// The left button is centred BUTTONS_MARGIN scaled widths left of centre and BASE_BUTTON_Y
		// scaled pixels below centre.
		leftButton.setPosition(getGM().getDisplayHalfWidth() - leftButton.getWidth() * mainScale * BUTTONS_MARGIN,
				getGM().getDisplayHalfHeight() - BASE_BUTTON_Y * mainScale);
		leftButton.setScale(mainScale);
		// Plays the click sound and dismisses before calling leftListener, so the listener sees
		// the popup already removed.
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				getGM().getSoundEngine().playSound(SoundType.ButtonClick);
				dismiss();
				if (leftListener != null) {
					leftListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		});
		attachChild(leftButton);
		// Without registering the touch area, the button would be drawn but would never receive
		// clicks.
		registerTouchArea(leftButton);

		ShadowText leftButtonText = new ShadowText(leftText,
				FontUtils.getFontType(leftText, FontType.Text55, 8, FontType.Text45), 2 * mainScale);
		if (leftYellowText) {
			leftButtonText.setStandartYellowColor();
		}
		// The label takes the button position after it is set, so it sits centred over the button.
		leftButtonText.setPosition(leftButton.getX(), leftButton.getY());
		leftButtonText.addToLayer(this);

		ButtonSprite rightButton = getTextures().getCommonDialogButtonSprite();
		// Mirrors the left button: the same offset is added instead of subtracted.
		rightButton.setPosition(getGM().getDisplayHalfWidth() + rightButton.getWidth() * mainScale * BUTTONS_MARGIN,
				getGM().getDisplayHalfHeight() - BASE_BUTTON_Y * mainScale);
		rightButton.setScale(mainScale);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				getGM().getSoundEngine().playSound(SoundType.ButtonClick);
				dismiss();
				if (rightListener != null) {
					rightListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		});
		attachChild(rightButton);
		registerTouchArea(rightButton);
		
		ShadowText rightButtonText = new ShadowText(rightText,
				FontUtils.getFontType(rightText, FontType.Text55, 8, FontType.Text45), 2 * mainScale);
		if (rightYellowText) {
			rightButtonText.setStandartYellowColor();
		}
		rightButtonText.setPosition(rightButton.getX(), rightButton.getY());
		rightButtonText.addToLayer(this);
	}

	private void initOneButton() {
		// The single button is centred horizontally and uses the left text, colour flag and
		// listener; the right-side fields are ignored.
		ButtonSprite oneButton = getTextures().getCommonDialogButtonSprite();
		oneButton.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight() - BASE_BUTTON_Y * mainScale);
		oneButton.setScale(mainScale);
		oneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				getGM().getSoundEngine().playSound(SoundType.ButtonClick);
				dismiss();
				if (leftListener != null) {
					leftListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		});
		attachChild(oneButton);
		registerTouchArea(oneButton);

		ShadowText buttonText = new ShadowText(leftText,
				FontUtils.getFontType(leftText, FontType.Text55, 8, FontType.Text45), 2 * mainScale);
		if (leftYellowText) {
			buttonText.setStandartYellowColor();
		}
		buttonText.setPosition(oneButton.getX(), oneButton.getY());
		buttonText.addToLayer(this);
	}
}
