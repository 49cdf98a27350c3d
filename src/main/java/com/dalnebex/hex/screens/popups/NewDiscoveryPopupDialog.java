/*
 * Builds a large popup that presents a new game, with a yellow title, an optional image, a
 * message, an optional yellow bonus line and the base dialog's buttons. The title, image and bonus
 * flag are stored by chainable setters and read only while the popup is being built, so they must
 * be set first. Each element is centred horizontally and offset from the screen centre by a base
 * offset times mainScale. After the base build, the scene-level touch listener is cleared, so only
 * the registered touch areas respond.
 */
package com.dalnebex.hex.screens.popups;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage.FontType;
import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.FontUtils;

import org.andengine.entity.sprite.Sprite;

public class NewDiscoveryPopupDialog extends PopupDialog {

	private static final int BASE_TITLE_Y = 310;
	private static final int BASE_IMAGE_Y = 100;
	private static final int BASE_MESSAGE_Y = -135;
	/**
	 * The bonus line sits below the regular message; with a half height of 960 and a mainScale of
	 * 1.5, the message lands at 757.5 and the bonus line at 615.
	 */
	private static final int BASE_MESSAGE_BONUS_Y = -230;
	private static final int BASE_BUTTON_Y = 330;
	
	private static final float BUTTONS_MARGIN = 0.55f; // Пропорция переноса кнопок
	
	protected String title;
	protected Sprite image;
	/**
	 * Defaults to false, so no bonus line is drawn unless setBonus(true) is called before the
	 * popup is built.
	 */
	protected boolean bonus = false;
	
	public NewDiscoveryPopupDialog(GameActivity activity) {
		super(activity);
	}

	public NewDiscoveryPopupDialog setTitle(final String title) {
		this.title = title;
		return this;
	}
	
	public NewDiscoveryPopupDialog setImage(final Sprite image) {
		this.image = image;
		return this;
	}
	
	public NewDiscoveryPopupDialog setBonus(boolean bonus) {
		this.bonus = bonus;
		return this;
	}
	
    @Override
	protected Sprite getBgSprite() {
		return this.getTextures().getCommonBigDialogBgSprite();
	}
    
	protected int getBaseTitleY() {
		return BASE_TITLE_Y;
	}
    
	protected int getBaseImageY() {
		return BASE_IMAGE_Y;
	}

	@Override
	protected int getBaseMessageY() {
		return BASE_MESSAGE_Y;
	}
	
	protected int getBaseMessageBonusY() {
		return BASE_MESSAGE_BONUS_Y;
	}

	@Override
	protected int getBaseButtonsY() {
		return BASE_BUTTON_Y;
	}
    
    @Override
	protected float getButtonsMargin() {
		return BUTTONS_MARGIN;
	}
    
    @Override
    protected void buildPopup() {    	
    	// The base build runs first; the listener is cleared after it so that any scene touch
    	// listener set during that build is removed.
    	super.buildPopup();
    	
    	this.initTitle();
    	this.initImage();
    	
    	this.setOnSceneTouchListener(null);
    }
    
    @Override
	protected void initText() {
    	ShadowText text = new ShadowText(this.message, FontUtils.getFontType(
    			this.message, 
    			FontType.Text55, 
    			65, 
    			FontType.Text45));
    	text.setPosition(
    			this.getGM().getDisplayHalfWidth(), 
    			this.getGM().getDisplayHalfHeight()+this.getBaseMessageY()*mainScale);
    	text.addToLayer(this);
    	
    	// The bonus text comes from a fixed string resource rather than from a setter, and it is
    	// yellow so it stands apart from the message.
    	if(bonus) {
	    	ShadowText textBonus = new ShadowText(this.getActivity().getString(R.string.banner_newGameMessageBonus), FontUtils.getFontType(
	    			this.getActivity().getString(R.string.banner_newGameMessageBonus), 
	    			FontType.Text55, 
	    			65, 
	    			FontType.Text45));
	    	textBonus.setPosition(
	    			this.getGM().getDisplayHalfWidth(), 
	    			this.getGM().getDisplayHalfHeight()+this.getBaseMessageBonusY()*mainScale);
	    	textBonus.setStandartYellowColor();
	    	textBonus.addToLayer(this);
    	}
    }
    
    private void initTitle() {
       	ShadowText title = new ShadowText(this.title, FontUtils.getFontType(
    			this.title, 
    			HexGameManager.isJaLocale() ? FontType.Text70 : FontType.Text100, 
    			12, 
    			FontType.Text70));
    	title.setPosition(
    			this.getGM().getDisplayHalfWidth(), 
    			this.getGM().getDisplayHalfHeight()+this.getBaseTitleY()*mainScale);
    	title.setStandartYellowColor();
    	title.addToLayer(this);
    }
    
    private void initImage() {
    	if(this.image != null) {
    		this.image.setPosition(
	        	this.getGM().getDisplayHalfWidth(), 
	        	this.getGM().getDisplayHalfHeight()+this.getBaseImageY()*mainScale);
    		// Unlike BigPopupDialog, the image is drawn at the full mainScale.
    		this.image.setScale(mainScale);
	    	this.attachChild(this.image);
    	}
    }
}
