/*
 * Loads the texture atlases, texture packs and fonts the game draws with, and hands out new
 * sprites, buttons, text labels and shapes built on them. The constructor only keeps the
 * activity's texture and vertex buffer managers. loadSplash fills the splash atlas on its own, and
 * loadTextures builds five fonts and then reads three texture packs. Each of these loaders runs
 * once and copies its regions into fields that every later getter reads, so those getters depend
 * on the matching loader having run first. checkTexturesLoaded reports whether the three packs
 * have reached the GPU.
 */
package com.dalnebex.hex;

import android.content.Context;

import com.dalnebex.hex.model.game.HexGameEngine;
import com.dalnebex.hex.model.game.board.HexColorLine;
import com.dalnebex.hex.model.level.PacksInfoManager;
import com.dalnebex.hex.model.share.ShareManager;
import com.dalnebex.hex.screens.game.edit.EditPanel;
import com.dalnebex.hex.sheets.Game2Sheet1;
import com.dalnebex.hex.sheets.GameSheet1;
import com.dalnebex.hex.sheets.UtilSheet1;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.texturepack.TexturePack;
import org.andengine.util.texturepack.TexturePackLoader;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

@SuppressWarnings("deprecation")
public class HexGameTextureStorage {

	/**
	 * Selects one of the five fonts built in loadFontAtlases. The number in each name is the
	 * default base point size before the Japanese-locale override and display scaling; for
	 * example, Text70 is 70, or 56 under the Japanese locale.
	 */
	public enum FontType{
		Text100,
		Text70,
		Text55,
		Text45,
		Text35		
	}
	
	/**
	 * Asset names that loadSplashAtlas draws into the splash atlas, where they become the banner
	 * and icon regions at fixed pixel offsets.
	 */
	private static final String CRYSTALUX_ND_BANNER_ASSET = "crystaluxND-banner.png";
	private static final String CRYSTALUX_ND_ICON_ASSET = "crystaluxND-icon.png";
	/**
	 * Drawn first at the splash atlas origin by loadSplashAtlas; the atlas is created 1024 by
	 * 2048, the same size the name gives.
	 */
	private static final String BLANK_ASSET_1024_2048 = "blank-1024-2048.png";
	
	/**
	 * The single typeface behind all five fonts; only the point size and atlas size differ between
	 * them.
	 */
	private static final String FONT_NAME = "mistral.ttf";
	
	/**
	 * Default-locale base sizes. loadFontAtlases multiplies the chosen one by the display width
	 * scale, so with a scale of 1.5 Text100 renders at 150.
	 */
	private static final int FONT_SIZE_TEXT100 = 100;
	private static final int FONT_SIZE_TEXT35 = 35;
	
	/**
	 * Japanese-locale replacements for the two sizes above, each smaller than its default: 90
	 * instead of 100, 32 instead of 35.
	 */
	private static final int FONT_SIZE_TEXT100_JA = 90;
	private static final int FONT_SIZE_TEXT35_JA = 32;
	
	private static final int FONT_SIZE_TEXT70 = 70;
	private static final int FONT_SIZE_TEXT55 = 55;
	private static final int FONT_SIZE_TEXT45 = 45;
	
	/**
	 * Japanese-locale sizes for Text70, Text55 and Text45, used by loadFontAtlases when
	 * HexGameManager.isJaLocale() is true.
	 */
	private static final int FONT_SIZE_TEXT70_JA = 56;
	private static final int FONT_SIZE_TEXT55_JA = 41;
	private static final int FONT_SIZE_TEXT45_JA = 40;

	/**
	 * Both managers are taken from the activity in the constructor and never reassigned. Every
	 * atlas is registered with textureManager, and every sprite, text and shape built here
	 * receives vertexBufferObjectManager.
	 */
	private TextureManager textureManager = null;
	private VertexBufferObjectManager vertexBufferObjectManager = null;
	
	/**
	 * The three packs read by loadTextures. A null pack means its loader has not run yet, and
	 * checkTexturesLoaded looks only at these three.
	 */
	private TexturePack gamePack;
	private TexturePack utilPack;
	private TexturePack game2Pack;
	/**
	 * Region libraries of the packs above, looked up by the id constants of GameSheet1, UtilSheet1
	 * and Game2Sheet1 respectively.
	 */
	private TexturePackTextureRegionLibrary gamePackLibrary;
	private TexturePackTextureRegionLibrary utilPackLibrary;
	private TexturePackTextureRegionLibrary game2PackLibrary;
	
	/**
	 * Holds the splash image plus the banner and icon regions. It is filled only by loadSplash,
	 * separately from loadTextures.
	 */
	private BitmapTextureAtlas splashAtlas;
	
	/**
	 * Each font has its own atlas. A null atlas tells loadFontAtlases that this font has not been
	 * built yet.
	 */
	private BitmapTextureAtlas fontText100Atlas;
	private Font fontText100;
	
	private BitmapTextureAtlas fontText70Atlas;
	private Font fontText70;
	
	private BitmapTextureAtlas fontText55Atlas;
	private Font fontText55;
	
	private BitmapTextureAtlas fontText45Atlas;
	private Font fontText45;
	
	private BitmapTextureAtlas fontText35Atlas;
	private Font fontText35;
	
	/**
	 * Each region below is set by the load method of the atlas or pack that holds it and stays
	 * null until that method runs. The getters read these fields every time they build a sprite.
	 */
	private TextureRegion splashRegion;
	
	/**
	 * Both come from the Game2 pack. commonBottomRegion also backs the button returned by
	 * getCommonBottomButtonSprite.
	 */
	private TextureRegion commonTopRegion;
	private TextureRegion commonBottomRegion;
	
	private TextureRegion switchSlotRegion;
	private TextureRegion switchSoundRegion;
	private TextureRegion switchMusicRegion;
	
	/**
	 * The big dialog background comes from the Util pack; the other three dialog regions come from
	 * the Game2 pack.
	 */
	private TextureRegion commonDialogBgRegion;
	private TextureRegion commonDialogBigBgRegion;
	private TextureRegion commonDialogButtonRegion;
	private TextureRegion commonDialogButtonDownRegion;
	
	private TextureRegion commonBackButtonRegion;
	private TextureRegion commonBackButtonDownRegion;
	
	private TextureRegion commonStoreButtonRegion;
	private TextureRegion commonStoreButtonDownRegion;
	private TextureRegion commonStoreIconRegion;
	
	private TextureRegion commonShareFBRegion;
	private TextureRegion commonShareTwRegion;
	private TextureRegion commonShareVKRegion;
	private TextureRegion commonShareGPlusRegion;
	
	private TextureRegion switchNotificationsRegion;
	private TextureRegion switchSyncRegion;
	private TextureRegion settingsBigButtonRegion;
	private TextureRegion settingsBigButtonDownRegion;
	
	private TextureRegion mainBgRegion;
	private TextureRegion mainPlayRegion;
	private TextureRegion mainPlayDownRegion;
	private TextureRegion mainShareRegion;
	private TextureRegion mainShareDownRegion;
	
	private TextureRegion mainSettingsRegion;
	private TextureRegion mainSettingsDownRegion;
	private TextureRegion mainShareArrowRegion;
	
	private TextureRegion mainFacebookRegion;
	private TextureRegion mainTwitterRegion;
	private TextureRegion mainVKRegion;
	
	/**
	 * Only the advanced and master crystals have locked variants, which is why getPackButtonSprite
	 * ignores isLocked for the basic pack.
	 */
	private TextureRegion basicPackCrystalRegion;
	private TextureRegion advancedPackCrystalRegion;
	private TextureRegion advancedPackCrystalLockedRegion;
	private TextureRegion masterPackCrystalRegion;
	private TextureRegion masterPackCrystalLockedRegion;
	private TextureRegion levelsLockRegion;
	private TextureRegion levelsHexBossRegion;
	private TextureRegion levelsBannerBackRegion;
	private TextureRegion levelsBannerCrystalRegion;
	
	/**
	 * gameBgRegion is used for the packs, levels and game backgrounds alike.
	 */
	private TextureRegion gameBgRegion;
	private TextureRegion gameCenterRegion;
	private TextureRegion gamePauseBgRegion;
	private TextureRegion gameBuyBgRegion;
	private TextureRegion gameBuyLineRegion;
	private TextureRegion gameBuyStickerRegion;
	private TextureRegion gameBuyOldPriceRegion;
	private TextureRegion gameCellRegion;
	/**
	 * These hex regions are combined by getGameHexTiledSprite into one tiled region, in an order
	 * different from the order they are declared here.
	 */
	private TextureRegion gameHexRegion;
	private TextureRegion gameHexFixedRegion;
	private TextureRegion gameHexRotatedRegion;
	
	private TextureRegion gameHexHalfFixedRotatedRegion;
	private TextureRegion gameHexFixedRotatedRegion;
	
	private TextureRegion gameCellShadowRegion;
	private TextureRegion gameFinishLeftRegion;
	private TextureRegion gameFinishRightRegion;
	private TextureRegion gameFinishShareRegion;
	private TextureRegion gameDollarRegion;
	private TextureRegion gameMagnifierRegion;
	
	/**
	 * Each solid color has a plain and a glow region, which getLineSprite pairs as tiles 0 and 1.
	 */
	private TextureRegion gameRedLineRegion;
	private TextureRegion gameRedLineGlowRegion;
	private TextureRegion gameGreenLineRegion;
	private TextureRegion gameGreenLineGlowRegion;
	private TextureRegion gameBlueLineRegion;
	private TextureRegion gameBlueLineGlowRegion;
	private TextureRegion gameYellowLineRegion;
	private TextureRegion gameYellowLineGlowRegion;
	private TextureRegion gameOrangeLineRegion;
	private TextureRegion gameOrangeLineGlowRegion;
	private TextureRegion gameBlackLineRegion;
	private TextureRegion gameBlackLineGlowRegion;
	private TextureRegion gamePurpleLineRegion;
	private TextureRegion gamePurpleLineGlowRegion;
	/**
	 * The uncolored transparent line plus seven colored ones, combined by getLineSprite for the
	 * Transparent color type.
	 */
	private TextureRegion gameTransparentLineRegion;
	private TextureRegion gameTransparentRedLineRegion;
	private TextureRegion gameTransparentGreenLineRegion;
	private TextureRegion gameTransparentYellowLineRegion;
	private TextureRegion gameTransparentBlueLineRegion;
	private TextureRegion gameTransparentOrangeLineRegion;
	private TextureRegion gameTransparentBlackLineRegion;
	private TextureRegion gameTransparentPurpleLineRegion;
	
	/**
	 * getLineLightSprite combines these six in the order T, TR, BR, B, BL, TL, not the order they
	 * are declared in.
	 */
	private TextureRegion gameLineLightTRegion;
	private TextureRegion gameLineLightTRRegion;
	private TextureRegion gameLineLightTLRegion;
	private TextureRegion gameLineLightBRegion;
	private TextureRegion gameLineLightBRRegion;
	private TextureRegion gameLineLightBLRegion;
	
	private TextureRegion gameEditBoardNewRegion;
	private TextureRegion gameEditBoardLoadRegion;
	private TextureRegion gameEditBoardSaveRegion;
	private TextureRegion gameEditBoardMixRegion;
	private TextureRegion gameEditMenuRegion;
	private TextureRegion gameEditNoMenuRegion;
	
	private TextureRegion gameRemoveAdsRegion;
	
	/**
	 * Each button pairs a normal region with a Down region; ButtonSprite shows the Down region
	 * while the button is pressed.
	 */
	private TextureRegion gamePauseRegion;
	private TextureRegion gamePauseDownRegion;
	private TextureRegion gameHintRegion;
	private TextureRegion gameHintDownRegion;
	private TextureRegion gameRestartRegion;
	private TextureRegion gameRestartDownRegion;
	private TextureRegion gameExitRegion;
	private TextureRegion gameExitDownRegion;
	private TextureRegion gamePlayRegion;
	private TextureRegion gamePlayDownRegion;
	private TextureRegion gameNextRegion;
	private TextureRegion gameNextDownRegion;
	
	/**
	 * The hand and hand-down regions become tiles 0 and 1 of getTutorialHandTiledSprite.
	 */
	private TextureRegion tutorialHandRegion;
	private TextureRegion tutorialHandDownRegion;
	private TextureRegion tutorialArrowRegion;
	
	private TextureRegion finishSealRegion;
	private TextureRegion finishExitRegion;
	private TextureRegion finishCreditsRegion;
	
	private TextureRegion creditsLeftRegion;
	
	/**
	 * Both banner regions live in the splash atlas, so they are set by loadSplash rather than by
	 * loadTextures.
	 */
	private TextureRegion bannerBannerRegion;
	private TextureRegion bannerIconRegion;
	
	/**
	 * Only stores the two managers. No texture is created or loaded here, and every atlas, pack,
	 * font and region stays null until loadSplash or loadTextures fills it.
	 */
	public HexGameTextureStorage(BaseGameActivity baseGameActivity) {
		textureManager = baseGameActivity.getTextureManager();
		vertexBufferObjectManager = baseGameActivity.getVertexBufferObjectManager();
		splashAtlas = null;
		fontText100Atlas = null;
		fontText100 = null;
		fontText70Atlas = null;
		fontText70 = null;
		fontText55Atlas = null;
		fontText55 = null;
		fontText45Atlas = null;
		fontText45 = null;
		fontText35Atlas = null;
		fontText35 = null;
		splashRegion = null;
		commonTopRegion = null;
		commonBottomRegion = null;
		switchSlotRegion = null;
		switchSoundRegion = null;
		switchMusicRegion = null;
		commonDialogBgRegion = null;
		commonDialogBigBgRegion = null;
		commonDialogButtonRegion = null;
		commonDialogButtonDownRegion = null;
		commonBackButtonRegion = null;
		commonBackButtonDownRegion = null;
		commonStoreButtonRegion = null;
		commonStoreButtonDownRegion = null;
		commonStoreIconRegion = null;
		commonShareFBRegion = null;
		commonShareTwRegion = null;
		commonShareVKRegion = null;
		commonShareGPlusRegion = null;
		switchNotificationsRegion = null;
		switchSyncRegion = null;
		settingsBigButtonRegion = null;
		settingsBigButtonDownRegion = null;
		mainBgRegion = null;
		mainPlayRegion = null;
		mainPlayDownRegion = null;
		mainShareRegion = null;
		mainShareDownRegion = null;
		mainSettingsRegion = null;
		mainSettingsDownRegion = null;
		mainShareArrowRegion = null;
		mainFacebookRegion = null;
		mainTwitterRegion = null;
		mainVKRegion = null;
		basicPackCrystalRegion = null;
		advancedPackCrystalRegion = null;
		advancedPackCrystalLockedRegion = null;
		masterPackCrystalRegion = null;
		masterPackCrystalLockedRegion = null;
		levelsLockRegion = null;
		levelsHexBossRegion = null;
		levelsBannerBackRegion = null;
		levelsBannerCrystalRegion = null;
		gameBgRegion = null;
		gameCenterRegion = null;
		gamePauseBgRegion = null;
		gameBuyBgRegion = null;
		gameBuyLineRegion = null;
		gameBuyStickerRegion = null;
		gameBuyOldPriceRegion = null;
		gameCellRegion = null;
		gameHexRegion = null;
		gameHexFixedRegion = null;
		gameHexRotatedRegion = null;
		gameHexHalfFixedRotatedRegion = null;
		gameHexFixedRotatedRegion = null;
		gameCellShadowRegion = null;
		gameFinishLeftRegion = null;
		gameFinishRightRegion = null;
		gameFinishShareRegion = null;
		gameDollarRegion = null;
		gameMagnifierRegion = null;
		gameRedLineRegion = null;
		gameRedLineGlowRegion = null;
		gameGreenLineRegion = null;
		gameGreenLineGlowRegion = null;
		gameBlueLineRegion = null;
		gameBlueLineGlowRegion = null;
		gameYellowLineRegion = null;
		gameYellowLineGlowRegion = null;
		gameOrangeLineRegion = null;
		gameOrangeLineGlowRegion = null;
		gameBlackLineRegion = null;
		gameBlackLineGlowRegion = null;
		gamePurpleLineRegion = null;
		gamePurpleLineGlowRegion = null;
		gameTransparentLineRegion = null;
		gameTransparentRedLineRegion = null;
		gameTransparentGreenLineRegion = null;
		gameTransparentYellowLineRegion = null;
		gameTransparentBlueLineRegion = null;
		gameTransparentOrangeLineRegion = null;
		gameTransparentBlackLineRegion = null;
		gameTransparentPurpleLineRegion = null;
		gameLineLightTRegion = null;
		gameLineLightTRRegion = null;
		gameLineLightTLRegion = null;
		gameLineLightBRegion = null;
		gameLineLightBRRegion = null;
		gameLineLightBLRegion = null;
		gameEditBoardNewRegion = null;
		gameEditBoardLoadRegion = null;
		gameEditBoardSaveRegion = null;
		gameEditBoardMixRegion = null;
		gameEditMenuRegion = null;
		gameEditNoMenuRegion = null;
		gameRemoveAdsRegion = null;
		gamePauseRegion = null;
		gamePauseDownRegion = null;
		gameHintRegion = null;
		gameHintDownRegion = null;
		gameRestartRegion = null;
		gameRestartDownRegion = null;
		gameExitRegion = null;
		gameExitDownRegion = null;
		gamePlayRegion = null;
		gamePlayDownRegion = null;
		gameNextRegion = null;
		gameNextDownRegion = null;
		tutorialHandRegion = null;
		tutorialHandDownRegion = null;
		tutorialArrowRegion = null;
		finishSealRegion = null;
		finishExitRegion = null;
		finishCreditsRegion = null;
		creditsLeftRegion = null;
		bannerBannerRegion = null;
		bannerIconRegion = null;
	}

	/**
	 * Loads only the splash atlas, independently of loadTextures. Repeat calls do nothing because
	 * loadSplashAtlas skips an atlas that already exists.
	 */
	public void loadSplash(BaseGameActivity baseGameActivity){
		loadSplashAtlas(baseGameActivity);		
	}
	
	/**
	 * Builds the fonts first, then reads the Game, Util and Game2 packs in that order. Each step
	 * is skipped if it is already done, so a second call reloads nothing. A failure reading a pack
	 * throws a RuntimeException, and any later pack in the sequence is not read.
	 */
	public void loadTextures(BaseGameActivity baseGameActivity) {
		loadFontAtlases(baseGameActivity);
		
		loadGameAtlas(baseGameActivity);
		
		loadUtilAtlas(baseGameActivity);
		
		loadGame2Atlas(baseGameActivity);
	}
	
	/**
	 * Returns true only when all three packs exist, have a texture, and report that texture as
	 * loaded to hardware. Fonts and the splash atlas are not checked. Before loadTextures every
	 * pack is null, so this returns false.
	 */
	public boolean checkTexturesLoaded(){
		boolean result = true;
		
		// The && chain stops at the first null, so a pack that has not been read counts as not
		// loaded instead of throwing.
		boolean isGamePackLoaded = gamePack != null && gamePack.getTexture() != null && gamePack.getTexture().isLoadedToHardware();
		boolean isUtilPackLoaded = utilPack != null && utilPack.getTexture() != null && utilPack.getTexture().isLoadedToHardware();
		boolean isGame2PackLoaded = game2Pack != null && game2Pack.getTexture() != null && game2Pack.getTexture().isLoadedToHardware();
		
		if(!isGamePackLoaded || !isUtilPackLoaded || !isGame2PackLoaded){
			result = false;
		}
		
		return result;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager(){
		return vertexBufferObjectManager;
	}
	
	/**
	 * Returns the texture of the Game pack, which backs the hex, line, cell and game button
	 * regions. gamePack must already be loaded; on a null pack this dereference throws a
	 * NullPointerException.
	 */
	public ITexture getGameTexture(){
		return gamePack.getTexture();
	}
	
	/**
	 * Gives the label room for four times its initial length; for "Level" that is 5 * 4 = 20. text
	 * must not be null, because its length is read here.
	 */
	public Text getTextLabel(String text, FontType fontType){
		return getTextLabel(text, fontType, text.length() * 4);
	}
	
	/**
	 * Maps the font type to its built font and creates a Text at (0, 0). The int argument fills
	 * the slot where AndEngine's Text takes its maximum character count, which limits how long the
	 * text can later grow. Returns null instead of a label while the chosen font is still unbuilt,
	 * as it is before loadTextures runs.
	 */
	public Text getTextLabel(String text, FontType fontType, int width){
		Font font = null;
		switch (fontType) {
		case Text100:
			font = fontText100;					
			break;
		case Text55:
			font = fontText55;					
			break;
		case Text70:
			font = fontText70;					
			break;
		case Text45:
			font = fontText45;					
			break;
		case Text35:
			font = fontText35;					
			break;
		}
		
		Text res = null;
		// Fonts are null until loadFontAtlases runs. The switch covers every FontType, so once the
		// fonts are built a label is always returned.
		if(font != null){
			res = new Text(0, 0, font, text, width, vertexBufferObjectManager);	
		}
		
		return res;
	}
	
	/**
	 * Like every sprite getter here, this creates a new object at (0, 0) on each call; the caller
	 * sets its position.
	 */
	public Sprite getCommonTopSprite(){
		return new Sprite(0, 0, commonTopRegion, vertexBufferObjectManager);
	}
	
	public Sprite getCommonBottomSprite(){
		return new Sprite(0, 0, commonBottomRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Built with a single region, so it looks the same whether pressed or not, unlike the
	 * two-region dialog and back buttons below.
	 */
	public ButtonSprite getCommonBottomButtonSprite(){
		return new ButtonSprite(0, 0, commonBottomRegion, vertexBufferObjectManager);
	}
	
	public Sprite getCommonDialogBgSprite(){
		return new Sprite(0, 0, commonDialogBgRegion, vertexBufferObjectManager);
	}
	
	public Sprite getCommonBigDialogBgSprite(){
		return new Sprite(0, 0, commonDialogBigBgRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getCommonDialogButtonSprite(){
		return new ButtonSprite(0, 0, commonDialogButtonRegion, commonDialogButtonDownRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getCommonBackButtonSprite(){
		return new ButtonSprite(0, 0, commonBackButtonRegion, commonBackButtonDownRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Returns the raw store button regions instead of a sprite, so the caller builds its own
	 * sprite or button from them.
	 */
	public TextureRegion getCommonStoreSpriteTR(){
		return commonStoreButtonRegion;
	}
	
	public TextureRegion getCommonStorePressedSpriteTR(){
		return commonStoreButtonDownRegion;
	}
	
	public Sprite getCommonStoreIconSprite(){
		return new Sprite(0, 0, commonStoreIconRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Any network value other than the four handled cases falls back to the Facebook region, so an
	 * unhandled network still gets a button.
	 */
	public ButtonSprite getCommonShareButtonSprite(ShareManager.ShareNetwork shareNetwork){
		
		TextureRegion buttonRegion;
		
		switch (shareNetwork) {
		case Facebook:
			buttonRegion = commonShareFBRegion;
			break;
		case Twitter:
			buttonRegion = commonShareTwRegion;
			break;
		case GooglePlus:
			buttonRegion = commonShareGPlusRegion;
			break;
		case VK:
			buttonRegion = commonShareVKRegion;
			break;
		default:
			buttonRegion = commonShareFBRegion;
			break;
		}
		
		return new ButtonSprite(0, 0, buttonRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getSettingsBigButtonSprite(){
		return new ButtonSprite(0, 0, settingsBigButtonRegion, settingsBigButtonDownRegion, vertexBufferObjectManager);
	}
	
	public Sprite getSwitchSlotSprite(){
		return new Sprite(0, 0, switchSlotRegion, vertexBufferObjectManager);
	}
	
	public Sprite getSwitchSoundSprite(){
		return new Sprite(0, 0, switchSoundRegion, vertexBufferObjectManager);
	}
	
	public Sprite getSwitchMusicSprite(){
		return new Sprite(0, 0, switchMusicRegion, vertexBufferObjectManager);
	}
	
	public Sprite getSwitchNotificationSprite(){
		return new Sprite(0, 0, switchNotificationsRegion, vertexBufferObjectManager);
	}
	
	public Sprite getSwitchSyncSprite(){
		return new Sprite(0, 0, switchSyncRegion, vertexBufferObjectManager);
	}
	
	public Sprite getSplashSprite(){
		return new Sprite(0, 0, splashRegion, vertexBufferObjectManager);
	}
	
	public Sprite getMainBgSprite(){
		return new Sprite(0, 0, mainBgRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getMainPlayButtonSprite(){
		return new ButtonSprite(0, 0, mainPlayRegion, mainPlayDownRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getMainShareButtonSprite(){
		return new ButtonSprite(0, 0, mainShareRegion, mainShareDownRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getMainSettingsButtonSprite(){
		return new ButtonSprite(0, 0, mainSettingsRegion, mainSettingsDownRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Creates a ButtonSprite but returns it typed as Sprite, so callers need a cast to reach its
	 * button methods.
	 */
	public Sprite getMainShareArrowSprite(){
		return new ButtonSprite(0, 0, mainShareArrowRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getMainFBButtonSprite(){
		return new ButtonSprite(0, 0, mainFacebookRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getMainTWButtonSprite(){
		return new ButtonSprite(0, 0, mainTwitterRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getMainVKButtonSprite(){
		return new ButtonSprite(0, 0, mainVKRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Uses the same gameBg region as getLevelsBgSprite and getGameBgSprite.
	 */
	public Sprite getPacksBgSprite(){
		return new Sprite(0, 0, gameBgRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Always uses the unlocked crystal. Advanced and Master map to their own crystals; Basic and
	 * any other type get the basic crystal.
	 */
	public Sprite getPackSprite(PacksInfoManager.PackType packType){
		TextureRegion texRegion;
		
		switch (packType) {
		case Advanced:
			texRegion = advancedPackCrystalRegion;
			break;
		case Master:
			texRegion = masterPackCrystalRegion;
			break;
		default:
			texRegion = basicPackCrystalRegion;
			break;
		}
		
		return new Sprite(0, 0, texRegion, vertexBufferObjectManager);
	}
	
	/**
	 * isLocked selects the locked crystal only for Advanced and Master. The default branch, which
	 * Basic reaches, has no locked region and ignores the flag. For example, (Master, true) gives
	 * the locked master crystal, while (Basic, true) gives the plain basic crystal.
	 */
	public ButtonSprite getPackButtonSprite(PacksInfoManager.PackType packType, boolean isLocked){
		TextureRegion texRegion;
		
		switch (packType) {
		case Advanced:
			texRegion = isLocked ? advancedPackCrystalLockedRegion : advancedPackCrystalRegion;
			break;
		case Master:
			texRegion = isLocked ? masterPackCrystalLockedRegion : masterPackCrystalRegion;
			break;
		default:
			texRegion = basicPackCrystalRegion;
			break;
		}
		
		return new ButtonSprite(0, 0, texRegion, vertexBufferObjectManager);
	}
	
	public Sprite getLevelsBgSprite(){
		return new Sprite(0, 0, gameBgRegion, vertexBufferObjectManager);
	}
	
	public Sprite getLevelsLockSprite(){
		return new Sprite(0, 0, levelsLockRegion, vertexBufferObjectManager);
	}

	public Sprite getLevelsBannerBackSprite(){
		return new Sprite(0, 0, levelsBannerBackRegion, vertexBufferObjectManager);
	}
	
	public Sprite getLevelsBannerCrystallSprite(){
		return new Sprite(0, 0, levelsBannerCrystalRegion, vertexBufferObjectManager);
	}
	
	public Sprite getLevelsHexBossSprite(){
		return new Sprite(0, 0, levelsHexBossRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameBgSprite(){
		return new Sprite(0, 0, gameBgRegion, vertexBufferObjectManager);
	}

	public Sprite getGameCenterSprite(){
		return new Sprite(0, 0, gameCenterRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGamePauseBgSprite(){
		return new Sprite(0, 0, gamePauseBgRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameBuyHintsBgSprite(){
		return new Sprite(0, 0, gameBuyBgRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameBuyHintsLineSprite(){
		return new Sprite(0, 0, gameBuyLineRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameBuyHintsStickerSprite(){
		return new Sprite(0, 0, gameBuyStickerRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameBuyHintOldPriceSprite(){
		return new Sprite(0, 0, gameBuyOldPriceRegion, vertexBufferObjectManager);
	}
	
	/**
	 * gameCellRegion and the hex regions all come from the Game pack, so they share the texture
	 * that getGameTexture returns.
	 */
	public Sprite getGameCellSprite(){
		return new Sprite(0, 0, gameCellRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameHexSprite(){
		return new Sprite(0, 0, gameHexRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameHexRotatedSprite(){
		return new Sprite(0, 0, gameHexRotatedRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameHexFixedSprite(){
		return new Sprite(0, 0, gameHexFixedRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameDollarSprite(){
		return new Sprite(0, 0, gameDollarRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameMagnifierSprite(){
		return new Sprite(0, 0, gameMagnifierRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Combines the five hex regions into one tiled region so that one sprite can change its look
	 * by tile index: 0 plain, 1 fixed, 2 rotated, 3 half-fixed rotated, 4 fixed rotated. All five
	 * come from the Game pack, whose texture is taken from gameHexRegion. A new tiled region is
	 * built on every call.
	 */
	public TiledSprite getGameHexTiledSprite(){
		TiledTextureRegion hexTextureRegion = new TiledTextureRegion(gameHexRegion.getTexture(),
				gameHexRegion,
				gameHexFixedRegion,
				gameHexRotatedRegion,
				gameHexHalfFixedRotatedRegion,
				gameHexFixedRotatedRegion);

		return new TiledSprite(0, 0, hexTextureRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameCellShadowSprite(){
		return new Sprite(0, 0, gameCellShadowRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameFinishLeftSprite(){
		return new Sprite(0, 0, gameFinishLeftRegion, vertexBufferObjectManager);
	}
	
	public Sprite getGameFinishRightSprite(){
		return new Sprite(0, 0, gameFinishRightRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Returns a two-tile sprite for a solid color (tile 0 the line, tile 1 its glow), an
	 * eight-tile sprite for Transparent, or null for any other color type.
	 */
	public TiledSprite getLineSprite(HexColorLine.LineColorType colorType){
		
		TextureRegion lineRegion, lineGlowRegion;
		
		TiledTextureRegion lineTextureRegion;
		
		switch (colorType) {
		case Red:
			lineRegion = gameRedLineRegion;		
			lineGlowRegion = gameRedLineGlowRegion;
			break;
		case Green:
			lineRegion = gameGreenLineRegion;		
			lineGlowRegion = gameGreenLineGlowRegion;
			break;
		case Yellow:
			lineRegion = gameYellowLineRegion;		
			lineGlowRegion = gameYellowLineGlowRegion;
			break;
		case Blue:
			lineRegion = gameBlueLineRegion;		
			lineGlowRegion = gameBlueLineGlowRegion;
			break;
		case Orange:
			lineRegion = gameOrangeLineRegion;		
			lineGlowRegion = gameOrangeLineGlowRegion;
			break;
		case Purpur:
			lineRegion = gamePurpleLineRegion;		
			lineGlowRegion = gamePurpleLineGlowRegion;
			break;
		case Black:
			lineRegion = gameBlackLineRegion;		
			lineGlowRegion = gameBlackLineGlowRegion;
			break;
		// Transparent tiles are 0 plain, 1 red, 2 green, 3 yellow, 4 blue, 5 orange, 6 purple, 7
		// black. Callers that pick a tile by color must use this order; note that purple and black
		// appear in the opposite order in the field list.
		case Transparent:
			lineTextureRegion = new TiledTextureRegion(gameTransparentLineRegion.getTexture(),
					gameTransparentLineRegion,
					gameTransparentRedLineRegion,
					gameTransparentGreenLineRegion,
					gameTransparentYellowLineRegion,
					gameTransparentBlueLineRegion,
					gameTransparentOrangeLineRegion,
					gameTransparentPurpleLineRegion,
					gameTransparentBlackLineRegion);
			
			return new TiledSprite(0, 0, lineTextureRegion, vertexBufferObjectManager);
		// Color types without regions return null rather than a sprite, so callers have to check
		// the result.
		default:
			return null;
		}
		
		// Both regions come from gamePack, so lineRegion's texture is the one they share.
		lineTextureRegion = new TiledTextureRegion(lineRegion.getTexture(),
				lineRegion,
				lineGlowRegion);
		
		return new TiledSprite(0, 0, lineTextureRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Maps each edit panel button type to a single-region button. Any type not listed here returns
	 * null.
	 */
	public ButtonSprite getGameEditButton(EditPanel.ButtonType buttonType){
		TextureRegion buttonRegion;
		
		switch (buttonType) {
		case BoardNew:
			buttonRegion = gameEditBoardNewRegion;
			break;
		case BoardLoad:
			buttonRegion = gameEditBoardLoadRegion;
			break;
		case BoardSave:
			buttonRegion = gameEditBoardSaveRegion;
			break;
		case BoardMix:
			buttonRegion = gameEditBoardMixRegion;
			break;
		case Menu:
			buttonRegion = gameEditMenuRegion;
			break;
		case NoMenu:
			buttonRegion = gameEditNoMenuRegion;
			break;
		default:
			return null;
		}
		
		return new ButtonSprite(0, 0, buttonRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Tiles 0 to 5 are T, TR, BR, B, BL, TL in that order, so stepping the tile index walks
	 * through that sequence of suffixes rather than the field order.
	 */
	public TiledSprite getLineLightSprite(){
		TiledTextureRegion lineLightTextureRegion = new TiledTextureRegion(gameLineLightTRegion.getTexture(),
				gameLineLightTRegion,
				gameLineLightTRRegion,
				gameLineLightBRRegion,
				gameLineLightBRegion,
				gameLineLightBLRegion,
				gameLineLightTLRegion);
		
		return new TiledSprite(0, 0, lineLightTextureRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getGameRemoveAdsButtonSprite(){
		return new ButtonSprite(0, 0, gameRemoveAdsRegion, vertexBufferObjectManager);
	}
	
	/**
	 * The anonymous subclass passes every touch on the button to touchCallback before
	 * ButtonSprite's own handling runs, so the callback sees every touch event the button
	 * receives, not only completed clicks. A null callback is allowed and simply skipped.
	 */
	public ButtonSprite getGamePauseButtonSprite(final HexGameEngine.TouchEventCallback touchCallback){
		return new ButtonSprite(0, 0, gamePauseRegion, gamePauseDownRegion, vertexBufferObjectManager) {			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(touchCallback != null){
					touchCallback.onTouchEvent(pSceneTouchEvent);
				}
				// Returning ButtonSprite's own result leaves its pressed state and click handling
				// the same as on a plain button.
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
	}
	
	/**
	 * Same touch forwarding as getGamePauseButtonSprite, applied to the hint button regions.
	 */
	public ButtonSprite getGameHintButtonSprite(final HexGameEngine.TouchEventCallback touchCallback){
		return new ButtonSprite(0, 0, gameHintRegion, gameHintDownRegion, vertexBufferObjectManager) {		
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(touchCallback != null){
					touchCallback.onTouchEvent(pSceneTouchEvent);
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
	}
	
	public ButtonSprite getGameRestartButtonSprite(){
		return new ButtonSprite(0, 0, gameRestartRegion, gameRestartDownRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getGamePlayButtonSprite(){
		return new ButtonSprite(0, 0, gamePlayRegion, gamePlayDownRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getGameExitButtonSprite(){
		return new ButtonSprite(0, 0, gameExitRegion, gameExitDownRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getGameNextButtonSprite(){
		return new ButtonSprite(0, 0, gameNextRegion, gameNextDownRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Tile 0 is the hand at rest and tile 1 is the pressed hand. Both come from the Game2 pack,
	 * whose texture is taken from the first region.
	 */
	public TiledSprite getTutorialHandTiledSprite(){
		TiledTextureRegion handTextureRegion = new TiledTextureRegion(tutorialHandRegion.getTexture(),
				tutorialHandRegion,
				tutorialHandDownRegion);
		
		return new TiledSprite(0, 0, handTextureRegion, vertexBufferObjectManager);
	}
	
	public Sprite getTutorialArrowSprite(){
		return new Sprite(0, 0, tutorialArrowRegion, vertexBufferObjectManager);
	}
	
	public Sprite getFinishSealSprite(){
		return new Sprite(0, 0, finishSealRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getFinishExitButtonSprite(){
		return new ButtonSprite(0, 0, finishExitRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getFinishCreditsButtonSprite(){
		return new ButtonSprite(0, 0, finishCreditsRegion, vertexBufferObjectManager);
	}
	
	public Sprite getCreditsLeftSprite(){
		return new Sprite(0, 0, creditsLeftRegion, vertexBufferObjectManager);
	}
	
	/**
	 * A line from (x1, y1) to (x2, y2). It uses no texture, only the shared vertex buffer manager.
	 */
	public Line getLine(float x1, float y1, float x2, float y2){
		return new Line(x1, y1, x2, y2, vertexBufferObjectManager);
	}
	
	/**
	 * A black rectangle the size HexGameManager reports for the display, with the given alpha. 0
	 * is invisible and 1 is fully opaque; 0.6 leaves 40 percent of whatever lies underneath
	 * showing through.
	 */
	public Rectangle getRectangle(float alpha){
		Rectangle rect = new Rectangle(0, 0, HexGameManager.instance().getDisplayWidth(), HexGameManager.instance().getDisplayHeight(), vertexBufferObjectManager);
		rect.setColor(0, 0, 0);
		rect.setAlpha(alpha);
		return rect; 
	}
	
	public ButtonSprite getBannerButtonSprite(){
		return new ButtonSprite(0, 0, bannerBannerRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getBannerIconSprite(){
		return new ButtonSprite(0, 0, bannerIconRegion, vertexBufferObjectManager);
	}
	
	public ButtonSprite getGameFinishShareSprite(){
		return new ButtonSprite(0, 0, gameFinishShareRegion, vertexBufferObjectManager);
	}
	
	/**
	 * Builds each of the five fonts once, each on its own atlas, with the same four steps: create
	 * the atlas, create the font on it from the asset, load the atlas, then register the font with
	 * the font manager.
	 */
	private void loadFontAtlases(BaseGameActivity baseGameActivity){
		// Displays 480 pixels wide or narrower halve every font atlas width, from 2048 to 1024.
		int sizeScale = HexGameManager.instance().getDisplayWidth() <= 480 ? 2 : 1;
		
		boolean isJaLocale = HexGameManager.isJaLocale();		
		// Text100 atlas height is 4096 only for the Japanese locale on a display wider than 1080,
		// 2048 for other Japanese-locale displays, and 1024 otherwise. For example, a
		// Japanese-locale display 720 wide gets a 2048 by 2048 atlas.
		boolean isBigSuperScale = isJaLocale && HexGameManager.instance().getDisplayWidth() > 1080;
		
		// This null check, like the ones below, makes a second call skip fonts that are already
		// built.
		if(fontText100Atlas == null){				
			fontText100Atlas = new BitmapTextureAtlas(textureManager, 2048 / sizeScale, isBigSuperScale ? 4096 : (isJaLocale ? 2048 : 1024), TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// The point size is the locale's base size times the display width scale. With a scale
			// of 2, the default Text100 is 200 and the Japanese one is 180.
			fontText100 = FontFactory.createFromAsset(baseGameActivity.getFontManager(), fontText100Atlas, baseGameActivity.getAssets(), FONT_NAME, (isJaLocale ? FONT_SIZE_TEXT100_JA : FONT_SIZE_TEXT100) * HexGameManager.instance().getDisplayWidthScale(), true, -1);
			// The atlas is loaded before the font is registered, and every font below follows the
			// same order.
			textureManager.loadTexture(fontText100Atlas);
			baseGameActivity.getFontManager().loadFont(fontText100);
		}		
		
		if(fontText70Atlas == null){				
			// Text70 keeps a 1024-high atlas in every locale; only its width depends on sizeScale.
			fontText70Atlas = new BitmapTextureAtlas(textureManager, 2048 / sizeScale, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			fontText70 = FontFactory.createFromAsset(baseGameActivity.getFontManager(), fontText70Atlas, baseGameActivity.getAssets(), FONT_NAME, (isJaLocale ? FONT_SIZE_TEXT70_JA : FONT_SIZE_TEXT70) * HexGameManager.instance().getDisplayWidthScale(), true, -1);
			textureManager.loadTexture(fontText70Atlas);
			baseGameActivity.getFontManager().loadFont(fontText70);
		}
		
		if(fontText55Atlas == null){				
			// Text55, Text45 and Text35 all use 512-high atlases, with width set by sizeScale.
			fontText55Atlas = new BitmapTextureAtlas(textureManager, 2048 / sizeScale, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			fontText55 = FontFactory.createFromAsset(baseGameActivity.getFontManager(), fontText55Atlas, baseGameActivity.getAssets(), FONT_NAME, (isJaLocale ? FONT_SIZE_TEXT55_JA : FONT_SIZE_TEXT55) * HexGameManager.instance().getDisplayWidthScale(), true, -1);
			textureManager.loadTexture(fontText55Atlas);
			baseGameActivity.getFontManager().loadFont(fontText55);
		}
		
		if(fontText45Atlas == null){				
			fontText45Atlas = new BitmapTextureAtlas(textureManager, 2048 / sizeScale, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			fontText45 = FontFactory.createFromAsset(baseGameActivity.getFontManager(), fontText45Atlas, baseGameActivity.getAssets(), FONT_NAME, (isJaLocale ? FONT_SIZE_TEXT45_JA : FONT_SIZE_TEXT45) * HexGameManager.instance().getDisplayWidthScale(), true, -1);
			textureManager.loadTexture(fontText45Atlas);
			baseGameActivity.getFontManager().loadFont(fontText45);
		}
		
		if(fontText35Atlas == null){				
			fontText35Atlas = new BitmapTextureAtlas(textureManager, 2048 / sizeScale, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			fontText35 = FontFactory.createFromAsset(baseGameActivity.getFontManager(), fontText35Atlas, baseGameActivity.getAssets(), FONT_NAME, (isJaLocale ? FONT_SIZE_TEXT35_JA : FONT_SIZE_TEXT35) * HexGameManager.instance().getDisplayWidthScale(), true, -1);
			textureManager.loadTexture(fontText35Atlas);
			baseGameActivity.getFontManager().loadFont(fontText35);
		}
	}
	
	/**
	 * Places four images in one 1024 by 2048 atlas and then loads it once. The blank image and the
	 * splash share the origin, with the splash added after the blank. The banner and icon sit side
	 * by side on row 1281, at x 0 and x 260.
	 */
	private void loadSplashAtlas(Context context){
		if(splashAtlas == null){
			splashAtlas = new BitmapTextureAtlas(textureManager, 1024, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// The region returned here is not kept; only the pixels this image adds to the atlas
			// remain.
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashAtlas, context, BLANK_ASSET_1024_2048, 0, 0);
			splashRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashAtlas, context, "splash.png", 0, 0);
			// The banner and icon share row 1281 and the icon starts at x 260. The banner must
			// therefore stay within 260 pixels wide, and the splash at the origin must end above
			// row 1281, or the images overlap.
			bannerBannerRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashAtlas, context, CRYSTALUX_ND_BANNER_ASSET, 0, 1281);
			bannerIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashAtlas, context, CRYSTALUX_ND_ICON_ASSET, 260, 1281);
			
			// Registers the filled atlas with the texture manager for loading; the splash and
			// banner regions refer to it.
			textureManager.loadTexture(splashAtlas);
		}
	}
	
	/**
	 * The ids passed to get are region ids from images/GameSheet1.xml. Rebuilding or
	 * reordering that sheet changes them, and GameSheet1 must then be updated.
	 */
	private void loadGameAtlas(Context context){
		// Parses the sheet description, takes its image from the images folder, loads the pack
		// texture, and then copies the needed regions out of its library. A later call finds
		// gamePack set and does nothing.
		if(gamePack == null){
			try {
				gamePack = new TexturePackLoader(context.getAssets(), textureManager).loadFromAsset("images/GameSheet1.xml", "images/");
				gamePack.loadTexture();
				gamePackLibrary = gamePack.getTexturePackTextureRegionLibrary();
				
			} catch (final Exception e) {
				// Any parse or asset error is rethrown unchecked, so loadTextures stops here
				// instead of reading regions from a null library.
				throw new RuntimeException(e);
			}
			
			// Besides the game screen regions, this pack also supplies the credits and levels
			// regions read at the end.
			gameBgRegion = gamePackLibrary.get(GameSheet1.GAME_BG_ID);
			gameCenterRegion = gamePackLibrary.get(GameSheet1.GAME_CENTER_ID);
			gameBuyLineRegion = gamePackLibrary.get(GameSheet1.GAME_BUY_LINE_ID);
			gameBuyOldPriceRegion = gamePackLibrary.get(GameSheet1.GAME_BUY_OLD_PRICE_ID);
			gameCellRegion = gamePackLibrary.get(GameSheet1.GAME_CELL_ID);
			gameCellShadowRegion = gamePackLibrary.get(GameSheet1.GAME_CELL_SHADOW_ID);
			
			gameHexRegion = gamePackLibrary.get(GameSheet1.GAME_HEX_ID);
			gameHexFixedRegion = gamePackLibrary.get(GameSheet1.GAME_HEX_FIXED_ID);
			gameHexRotatedRegion = gamePackLibrary.get(GameSheet1.GAME_HEX_ROTATE_ID);
			gameHexFixedRotatedRegion = gamePackLibrary.get(GameSheet1.GAME_HEX_ROTATE_FIXED_ID);
			gameHexHalfFixedRotatedRegion = gamePackLibrary.get(GameSheet1.GAME_HEX_ROTATE_HALFFIXED_ID);
			
			gameRemoveAdsRegion = gamePackLibrary.get(GameSheet1.GAME_REMOVE_ADS_ID);
			
			gameMagnifierRegion = gamePackLibrary.get(GameSheet1.GAME_MAGNIFIER_ID);
			
			gameHintRegion = gamePackLibrary.get(GameSheet1.GAME_HINT_ID);
			gameHintDownRegion = gamePackLibrary.get(GameSheet1.GAME_HINT_DOWN_ID);
			gamePauseRegion = gamePackLibrary.get(GameSheet1.GAME_PAUSE_ID);
			gamePauseDownRegion = gamePackLibrary.get(GameSheet1.GAME_PAUSE_DOWN_ID);
			gameRestartRegion = gamePackLibrary.get(GameSheet1.GAME_RESTART_ID);
			gameRestartDownRegion = gamePackLibrary.get(GameSheet1.GAME_RESTART_DOWN_ID);
			gamePlayRegion = gamePackLibrary.get(GameSheet1.GAME_PLAY_ID);
			gamePlayDownRegion = gamePackLibrary.get(GameSheet1.GAME_PLAY_DOWN_ID);
			gameExitRegion = gamePackLibrary.get(GameSheet1.GAME_EXIT_ID);
			gameExitDownRegion = gamePackLibrary.get(GameSheet1.GAME_EXIT_DOWN_ID);
			gameNextRegion = gamePackLibrary.get(GameSheet1.GAME_NEXT_ID);
			gameNextDownRegion = gamePackLibrary.get(GameSheet1.GAME_NEXT_DOWN_ID);
			
			// Each color's line and glow come from this same pack. getLineSprite builds both tiles
			// on the line region's texture, so the pair must stay together in one sheet.
			gameRedLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_RED_ID);
			gameRedLineGlowRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_RED_GLOW_ID);
			gameBlueLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_BLUE_ID);
			gameBlueLineGlowRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_BLUE_GLOW_ID);
			gameGreenLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_GREEN_ID);
			gameGreenLineGlowRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_GREEN_GLOW_ID);			
			gameYellowLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_YELLOW_ID);
			gameYellowLineGlowRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_YELLOW_GLOW_ID);
			gameOrangeLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_ORANGE_ID);
			gameOrangeLineGlowRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_ORANGE_GLOW_ID);
			gameBlackLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_BLACK_ID);
			gameBlackLineGlowRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_BLACK_GLOW_ID);
			gamePurpleLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_PURPUR_ID);
			gamePurpleLineGlowRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_PURPUR_GLOW_ID);
			
			// The plain transparent line's texture is used for all eight transparent tiles in
			// getLineSprite, so the seven colored ones must come from this pack too.
			gameTransparentLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_OPACITY_ID);
			
			gameTransparentRedLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_OPACITY_RED_ID);
			gameTransparentBlueLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_OPACITY_BLUE_ID);
			gameTransparentYellowLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_OPACITY_YELLOW_ID);
			gameTransparentGreenLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_OPACITY_GREEN_ID);
			gameTransparentBlackLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_OPACITY_BLACK_ID);
			gameTransparentOrangeLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_OPACITY_ORANGE_ID);
			gameTransparentPurpleLineRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_OPACITY_PURPUR_ID);			
			
			// Read here in the same T, TR, BR, B, BL, TL sequence that getLineLightSprite uses for
			// tile order.
			gameLineLightTRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_LIGHT_T_ID);
			gameLineLightTRRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_LIGHT_TR_ID);
			gameLineLightBRRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_LIGHT_BR_ID);
			gameLineLightBRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_LIGHT_B_ID);
			gameLineLightBLRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_LIGHT_BL_ID);
			gameLineLightTLRegion = gamePackLibrary.get(GameSheet1.GAME_LINE_LIGHT_TL_ID);			
			
			gameEditBoardNewRegion = gamePackLibrary.get(GameSheet1.GAME_EDIT_BOARD_NEW_ID);
			gameEditBoardLoadRegion = gamePackLibrary.get(GameSheet1.GAME_EDIT_BOARD_LOAD_ID);
			gameEditBoardSaveRegion = gamePackLibrary.get(GameSheet1.GAME_EDIT_BOARD_SAVE_ID);
			gameEditBoardMixRegion = gamePackLibrary.get(GameSheet1.GAME_EDIT_BOARD_MIX_ID);
			gameEditMenuRegion = gamePackLibrary.get(GameSheet1.GAME_EDIT_MENU_ID);
			gameEditNoMenuRegion = gamePackLibrary.get(GameSheet1.GAME_EDIT_NOMENU_ID);
			
			gameDollarRegion = gamePackLibrary.get(GameSheet1.GAME_DOLLAR_ID);
			
			gameBuyStickerRegion = gamePackLibrary.get(GameSheet1.GAME_BUY_RIBBON_ID);
			
			creditsLeftRegion = gamePackLibrary.get(GameSheet1.CREDITS_LEFT_ID);
			
			levelsHexBossRegion = gamePackLibrary.get(GameSheet1.LEVELS_HEX_BOSS_ID);
			levelsBannerBackRegion = gamePackLibrary.get(GameSheet1.LEVELS_BANNER_BACK_ID);
			levelsBannerCrystalRegion = gamePackLibrary.get(GameSheet1.LEVELS_BANNER_CRYSTALS_ID);
			levelsLockRegion = gamePackLibrary.get(GameSheet1.LEVELS_LOCK_ID);
		}
	}

	/**
	 * Same load-once pattern as loadGameAtlas, applied to Game2Sheet1. This pack supplies the
	 * common dialog, store and share regions, the settings switches, the main menu buttons, the
	 * tutorial regions, and the buy and finish backgrounds.
	 */
	private void loadGame2Atlas(Context context){
		if(game2Pack == null){
			try {
				game2Pack = new TexturePackLoader(context.getAssets(), textureManager).loadFromAsset("images/Game2Sheet1.xml", "images/");
				game2Pack.loadTexture();
				game2PackLibrary = game2Pack.getTexturePackTextureRegionLibrary();
				
			} catch (final Exception e) {
				// Rethrown unchecked, as in the other pack loaders, so the failure reaches the
				// caller of loadTextures.
				throw new RuntimeException(e);
			}
			
			gameBuyBgRegion = game2PackLibrary.get(Game2Sheet1.GAME_BUY_BG_ID);
			gameFinishLeftRegion = game2PackLibrary.get(Game2Sheet1.GAME_FINISH_LEFT_ID);
			gameFinishRightRegion = game2PackLibrary.get(Game2Sheet1.GAME_FINISH_RIGHT_ID);
			gameFinishShareRegion = game2PackLibrary.get(Game2Sheet1.GAME_FINISH_SHARE_ID);
			
			commonDialogButtonRegion = game2PackLibrary.get(Game2Sheet1.COMMON_DIALOG_BTN_ID);
			commonDialogButtonDownRegion = game2PackLibrary.get(Game2Sheet1.COMMON_DIALOG_BTN_DOWN_ID);
			commonBackButtonRegion = game2PackLibrary.get(Game2Sheet1.COMMON_BACK_BTN_ID);
			commonBackButtonDownRegion = game2PackLibrary.get(Game2Sheet1.COMMON_BACK_BTN_DOWN_ID);
			commonStoreButtonRegion = game2PackLibrary.get(Game2Sheet1.COMMON_STORE_ID);
			commonStoreButtonDownRegion = game2PackLibrary.get(Game2Sheet1.COMMON_STORE_DOWN_ID);
			commonDialogBgRegion = game2PackLibrary.get(Game2Sheet1.COMMON_DIALOG_BG_ID);
			commonTopRegion = game2PackLibrary.get(Game2Sheet1.COMMON_TOP_ID);
			commonBottomRegion = game2PackLibrary.get(Game2Sheet1.COMMON_BOTTOM_ID);
			commonStoreIconRegion = game2PackLibrary.get(Game2Sheet1.COMMON_STORE_ICON_ID);
			
			commonShareFBRegion = game2PackLibrary.get(Game2Sheet1.COMMON_SHARE_FB_ID);
			commonShareTwRegion = game2PackLibrary.get(Game2Sheet1.COMMON_SHARE_TW_ID);
			commonShareVKRegion = game2PackLibrary.get(Game2Sheet1.COMMON_SHARE_VK_ID);
			commonShareGPlusRegion = game2PackLibrary.get(Game2Sheet1.COMMON_SHARE_GP_ID);
			
			switchSlotRegion = game2PackLibrary.get(Game2Sheet1.SWITCH_SLOT_ID);
			switchSoundRegion = game2PackLibrary.get(Game2Sheet1.SWITCH_SOUND_ID);
			switchMusicRegion = game2PackLibrary.get(Game2Sheet1.SWITCH_MUSIC_ID);
			switchNotificationsRegion = game2PackLibrary.get(Game2Sheet1.SWITCH_NOTIFICATION_ID);
			switchSyncRegion = game2PackLibrary.get(Game2Sheet1.SWITCH_SYNC_ID);
			
			mainPlayRegion = game2PackLibrary.get(Game2Sheet1.MAIN_PLAY_ID);
			mainPlayDownRegion = game2PackLibrary.get(Game2Sheet1.MAIN_PLAY_DOWN_ID);
			mainShareRegion = game2PackLibrary.get(Game2Sheet1.MAIN_SHARE_ID);
			mainShareDownRegion = game2PackLibrary.get(Game2Sheet1.MAIN_SHARE_DOWN_ID);
			mainSettingsRegion = game2PackLibrary.get(Game2Sheet1.MAIN_SETTINGS_ID);
			mainSettingsDownRegion = game2PackLibrary.get(Game2Sheet1.MAIN_SETTINGS_DOWN_ID);
			
			mainShareArrowRegion = game2PackLibrary.get(Game2Sheet1.MAIN_SHARE_ARROW_ID);
			mainFacebookRegion = game2PackLibrary.get(Game2Sheet1.MAIN_FB_ID);
			mainTwitterRegion = game2PackLibrary.get(Game2Sheet1.MAIN_TW_ID);
			mainVKRegion = game2PackLibrary.get(Game2Sheet1.MAIN_VK_ID);
			
			settingsBigButtonRegion = game2PackLibrary.get(Game2Sheet1.SETTINGS_BIG_BTN_ID);
			settingsBigButtonDownRegion = game2PackLibrary.get(Game2Sheet1.SETTINGS_BIG_BTN_DOWN_ID);
			
			// Both hand regions must stay in this pack, since getTutorialHandTiledSprite takes the
			// first one's texture for both tiles.
			tutorialHandRegion = game2PackLibrary.get(Game2Sheet1.TUTORIAL_HAND_ID);
			tutorialHandDownRegion = game2PackLibrary.get(Game2Sheet1.TUTORIAL_HAND_PRESS_ID);			
			tutorialArrowRegion = game2PackLibrary.get(Game2Sheet1.TUTORIAL_ARROW_ID);
		}
	}
	
	/**
	 * Runs between the Game and Game2 loaders in loadTextures. It supplies the pause background,
	 * the finish screen regions, the pack crystals, the big dialog background and the main
	 * background.
	 */
	private void loadUtilAtlas(Context context) {
		if(utilPack == null){
			try {
				utilPack = new TexturePackLoader(context.getAssets(), textureManager).loadFromAsset("images/UtilSheet1.xml", "images/");
				utilPack.loadTexture();
				utilPackLibrary = utilPack.getTexturePackTextureRegionLibrary();
				
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
			
			// Uses the same load-once and rethrow pattern as the other two pack loaders.
			gamePauseBgRegion = utilPackLibrary.get(UtilSheet1.GAME_PAUSE_BG_ID);
			
			finishExitRegion = utilPackLibrary.get(UtilSheet1.FINISH_EXIT_ID);
			finishCreditsRegion = utilPackLibrary.get(UtilSheet1.FINISH_CREDITS_ID);
			finishSealRegion = utilPackLibrary.get(UtilSheet1.FINISH_STAMP_ID);
			
			// The blue, red and yellow crystals back the basic, advanced and master packs; only
			// red and yellow have locked versions.
			basicPackCrystalRegion = utilPackLibrary.get(UtilSheet1.PACKS_BLUE_PACK_ID);
			advancedPackCrystalRegion = utilPackLibrary.get(UtilSheet1.PACKS_RED_PACK_ID);
			advancedPackCrystalLockedRegion = utilPackLibrary.get(UtilSheet1.PACKS_RED_PACK_LOCKED_ID);
			masterPackCrystalRegion = utilPackLibrary.get(UtilSheet1.PACKS_YELLOW_PACK_ID);
			masterPackCrystalLockedRegion = utilPackLibrary.get(UtilSheet1.PACKS_YELLOW_PACK_LOCKED_ID);
			
			commonDialogBigBgRegion = utilPackLibrary.get(UtilSheet1.COMMON_DIALOG_BIG_BG_ID);
			
			// The main background comes from this pack, unlike the shared game background, which
			// comes from the Game pack.
			mainBgRegion = utilPackLibrary.get(UtilSheet1.MAIN_BG_ID);
		}
	}
}
