/*
 * Builds the pack selection screen: a background, a top panel with a title, a back button, an
 * optional store button, and one button per level pack. The constructor loads the player's level
 * list first, then builds every element. The Basic and Advanced buttons open the level list for
 * their pack, or explain how to unlock a locked pack in a popup. The Master slot's locked state,
 * tap handling and caption depend only on the server config's promo flag and the player's
 * completed Basic and Advanced level counts. Back returns to the main scene.
 */
package com.dalnebex.hex.screens.packs;

import android.text.TextUtils;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameManager.SceneType;
import com.dalnebex.hex.HexGameTextureStorage.FontType;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.level.PacksInfoManager;
import com.dalnebex.hex.model.level.PacksInfoManager.PackType;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.popups.BigPopupDialog;
import com.dalnebex.hex.screens.popups.PopupDialog.ButtonsMode;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.AppUtils;
import com.dalnebex.hex.utils.FontUtils;
import com.dalnebex.hex.utils.SoundEngine.SoundType;
import com.dalnebex.hex.utils.StatisticsManager;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.ButtonSprite.OnClickListener;
import org.andengine.entity.sprite.Sprite;

public class PacksScene extends BaseScene {

	/**
	 * Pack button positions are in base layout units and are multiplied by the display scale, so y
	 * = 890 at a height scale of 1.5 becomes 1335; larger y sits higher on screen, which puts
	 * Basic on top, then Advanced, then Master.
	 */
	private static final int BASE_BASIC_Y = 890;
	private static final int BASE_ADVANCED_Y = 610;
	
	private static final int BASE_MASTER_Y = 330;

	private static final int BASE_BASIC_X = 570;
	private static final int BASE_ADVANCED_X = 230;
	
	/**
	 * Master shares Basic's x, so those two stack in one column while Advanced is shifted left.
	 */
	private static final int BASE_MASTER_X = BASE_BASIC_X;
	
    public PacksScene(GameActivity activity) {
        super(activity);
        
        // Runs before any element is built, ahead of the pack buttons that read the player's
        // completed and total level counts.
        getGM().getPlayer().loadLevelsList(this.gameActivity);
        
        initBackgroundSprite(this.getTextures().getPacksBgSprite());
        
        this.initTopSprite();
        
        this.initTitle();
        
        this.initBackButton();
        
        // The store button appears only when the IAP config enables it and the player does not
        // already have unlimited hints.
        if(this.getConfig().getIapSettings().isShowStoreButton && !this.getProgressPrefs().isHintsUnlimited()) {
        	this.initStoreButton();
        }
        
        this.initPackButtons();
        
        // AndEngine then binds a touch to the area it went down on, so later move and up events
        // reach the same button even if the finger slides off it.
        this.setTouchAreaBindingOnActionDownEnabled(true);
        
        StatisticsManager.registerGoogleAnalyticsView("Packs");
    }
    
    private void initTitle() {
    	ShadowText title = new ShadowText(this.getActivity().getString(R.string.packs_packs), FontType.Text70);
    	// Centred horizontally, and vertically in the middle of the scaled top panel; for example,
    	// a height of 1920, a panel of 200 and a mainScale of 1 give y = 1820.
    	title.setPosition(
    			this.getGM().getDisplayHalfWidth(), 
    			this.getGM().getDisplayHeight()-BASE_TOP_PANEL_HEIGHT*mainScale/2);
    	title.setIgnoreUpdate(true);
    	title.addToLayer(this);
	}
    
    private void initPackButtons() {
    	this.initPackButton(
    		PackType.Basic, 
    		PackType.Basic.isPackLocked(), 
    		this.getGM().getDisplayWidthScale()*BASE_BASIC_X, 
    		this.getGM().getDisplayHeightScale()*BASE_BASIC_Y);
    	
    	this.initPackButton(
	    	PackType.Advanced, 
			PackType.Advanced.isPackLocked(),
			this.getGM().getDisplayWidthScale()*BASE_ADVANCED_X,
			this.getGM().getDisplayHeightScale()*BASE_ADVANCED_Y);
    	
    	this.initMasterPackButton(
    		this.getGM().getDisplayWidthScale()*BASE_MASTER_X,
    		this.getGM().getDisplayHeightScale()*BASE_MASTER_Y);
    }
    
    /**
     * The locked flag is captured when the scene is built, so unlocking a pack takes effect only
     * when the scene is rebuilt.
     */
    private void initPackButton(final PackType packType, final boolean locked, float x, float y) {
    	ButtonSprite packBtn = this.getTextures().getPackButtonSprite(packType, locked);
    	packBtn.setPosition(x, y);
    	packBtn.setIgnoreUpdate(true);
    	packBtn.setScale(mainScale);
    	packBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The unlock rule is read when the button is tapped, not when it is built.
				final int minLevels = packType.getPackInfo().getUnlockRuleLevels();
				final String prevPackName = packType.getPackInfo().getPrevPack();
				
				// A tap opens the pack's level list only when the pack is unlocked and has at
				// least one level; otherwise the popup is shown only if the pack has a positive
				// level requirement and a named previous pack, and in every other case the tap
				// does nothing.
				if(!locked && packType.getLevels().size() > 0) {
					getGM().getSoundEngine().playSound(SoundType.ButtonClick);
		    		
		            // The previous pack's sprite and title in the popup come from looking up the
		            // prevPack id.
		            getGM().runScene(SceneType.LevelsScene, getActivity(), packType, "");
				} else if(minLevels > 0 && !TextUtils.isEmpty(prevPackName)) {
					final PacksInfoManager.PackType prevPack = PacksInfoManager.getPackTypeById(prevPackName);
					final BigPopupDialog lockedDialog = new BigPopupDialog(getActivity());
					
					// Japanese and Korean texts put the pack title before the level count
					lockedDialog.setTitle(getActivity().getString(R.string.packs_locked_title))
					.setImage(getTextures().getPackSprite(prevPack))
					.setButtonMode(ButtonsMode.OneButton)
					.setMessage(
						HexGameManager.isJaLocale() || HexGameManager.isKoLocale() 
							? String.format(getActivity().getString(R.string.packs_locked_desc), getActivity().getString(prevPack.getTitleResId()), minLevels)
							: String.format(getActivity().getString(R.string.packs_locked_desc), minLevels, getActivity().getString(prevPack.getTitleResId())))
					.setLeftText(getActivity().getString(R.string.util_ok))
					.setLeftYellowText(true)
					.show(PacksScene.this);
				}
			}
		});
    	this.attachChild(packBtn);
    	this.registerTouchArea(packBtn);
    	
    	final String title = getActivity().getString(packType.getTitleResId());
    	ShadowText packTitle = new ShadowText(title, FontUtils.getFontType(
    			title, 
    			FontType.Text70, 
    			11, 
    			FontType.Text45, 
    			8, 
    			FontType.Text55));
    	packTitle.setStandartYellowColor();
    	// The caption sits below the button: y minus half the scaled button height minus 0.6 of
    	// the caption height, for example y - 150 - 36 for a button 300 high at scale 1 with a
    	// caption 60 high.
    	packTitle.setPosition(x, y-packBtn.getHeight()/2*mainScale-packTitle.getHeight()*0.6f);
    	packTitle.setIgnoreUpdate(true);
    	packTitle.addToLayer(this);
    	
    	final int minLevels = packType.getPackInfo().getUnlockRuleLevels();
    	// A negative unlock rule hides the divider line and the progress counter; zero or more
    	// shows them.
    	if(minLevels >= 0) {
    		Sprite line = this.getTextures().getGameBuyHintsLineSprite();
    		// Each element is stacked below the previous one: the line goes half a caption height
    		// under the title, and the counter goes 0.6 of its own height under the line.
    		line.setPosition(x, packTitle.getY()-packTitle.getHeight()*0.5f);
    		line.setIgnoreUpdate(true);
    		line.setScale(mainScale);
    		this.attachChild(line);
    		
    		int total = this.getGM().getPlayer().getTotalLevelsCount(packType);
    		int completed = this.getGM().getPlayer().getCompletedLevelsCount(packType);
    		// Shows progress as completed over total, for example "12/40".
    		ShadowText unclockedStatus = new ShadowText(completed+"/"+total, FontType.Text45);
    		unclockedStatus.setPosition(x, line.getY()-unclockedStatus.getHeight()*0.6f);
    		unclockedStatus.setIgnoreUpdate(true);
    		unclockedStatus.addToLayer(this);
    	}
    }
    
    private void initMasterPackButton(float x, float y) {
    	// With the promo enabled the slot unlocks once enough basic and advanced levels are completed
    	final boolean packLocked = HexApp.getApp().getAdPrefs().getServerConfig().getPromo()
    			? HexGameManager.instance().getPlayer().getCompletedLevelsCount(PacksInfoManager.PackType.Basic)
    					+ HexGameManager.instance().getPlayer().getCompletedLevelsCount(PacksInfoManager.PackType.Advanced)
    					< HexApp.getApp().getAdPrefs().getServerConfig().getPLevels()
    			: true;
    	
    	// Without the promo, packLocked is always true, so the locked sprite is drawn.
    	ButtonSprite packBtn = this.getTextures().getPackButtonSprite(PackType.Master, packLocked);
    	packBtn.setPosition(x, y);
    	packBtn.setIgnoreUpdate(true);
    	packBtn.setScale(mainScale);
    	this.attachChild(packBtn);
    	
    	// The touch area is registered only under the promo, so otherwise the Master button never
    	// receives taps.
    	if(HexApp.getApp().getAdPrefs().getServerConfig().getPromo()) {
    		packBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					AppUtils.showNewDiscoveryPopup(getActivity(), getTextures(), PacksScene.this, SceneType.PacksScene);
				}
			});
    		this.registerTouchArea(packBtn);
    	}
    	
    	// Under the promo the caption is the new-game banner title at a fixed font; otherwise it
    	// is the Master pack name, with its font picked by FontUtils like the other pack captions.
    	ShadowText packTitle = HexApp.getApp().getAdPrefs().getServerConfig().getPromo()
    			? new ShadowText(getActivity().getString(R.string.banner_newGameTitle), FontType.Text55)
    			: new ShadowText(getActivity().getString(PacksInfoManager.PackType.Master.getTitleResId()), FontUtils.getFontType(
	    			getActivity().getString(PacksInfoManager.PackType.Master.getTitleResId()), 
	    			FontType.Text70, 
	    			11, 
	    			FontType.Text45, 
	    			8, 
	    			FontType.Text55));
    	packTitle.setStandartYellowColor();
    	packTitle.setPosition(x, y-packBtn.getHeight()/2*mainScale-packTitle.getHeight()*0.6f);
    	packTitle.setIgnoreUpdate(true);
    	packTitle.addToLayer(this);
    }
    
    @Override
    public boolean onBackClicked() {
    	// Returning true marks the back press as handled.
    	this.getGM().runScene(SceneType.MainScene, this.getActivity());
    	return true;
    }
}
