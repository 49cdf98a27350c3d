/*
 * Builds a large popup on the big dialog background, with a yellow title, an optional image, a
 * message and the base dialog's buttons. The title and image are stored by chainable setters and
 * turned into entities only when buildPopup runs, so they must be set before the popup is built.
 * Every element is centred horizontally and offset vertically from the screen centre by a base
 * offset times mainScale.
 */
package com.dalnebex.hex.screens.popups;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage.FontType;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.FontUtils;

import org.andengine.entity.sprite.Sprite;

public class BigPopupDialog extends PopupDialog {

	/**
	 * Offsets are measured from the screen centre in base units; positive values sit above the
	 * centre and negative values below it.
	 */
	private static final int BASE_TITLE_Y = 320;
	private static final int BASE_IMAGE_Y = 90;
	private static final int BASE_MESSAGE_Y = -180;
	private static final int BASE_BUTTON_Y = 330;
	
	private static final float BUTTONS_MARGIN = 0.55f; // Пропорция переноса кнопок
	
	protected String title;
	protected Sprite image;
	
	public BigPopupDialog(GameActivity activity) {
		super(activity);
	}

	public BigPopupDialog setTitle(final String title) {
		this.title = title;
		return this;
	}
	
	public BigPopupDialog setImage(final Sprite image) {
		this.image = image;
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
    	// The base popup is built first, so the title and image are added on top of what it
    	// attaches.
    	super.buildPopup();
    	
    	this.initTitle();
    	this.initImage();
    }
    
    @Override
	protected void initText() {
    	// Replaces the base message text, picking the font from the message content with
    	// FontUtils.
    	ShadowText text = new ShadowText(this.message, FontUtils.getFontType(
    			this.message, 
    			FontType.Text55, 
    			65, 
    			FontType.Text45));
    	text.setPosition(
    			this.getGM().getDisplayHalfWidth(), 
    			this.getGM().getDisplayHalfHeight()+this.getBaseMessageY()*mainScale);
    	text.addToLayer(this);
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
    	// The image is optional; without one, nothing is drawn between the title and the message.
    	if(this.image != null) {
    		this.image.setPosition(
	        	this.getGM().getDisplayHalfWidth(), 
	        	this.getGM().getDisplayHalfHeight()+this.getBaseImageY()*mainScale);
    		// Drawn at 80% of mainScale to fit the large dialog.
    		this.image.setScale(mainScale*0.8f);
	    	this.attachChild(this.image);
    	}
    }
}
