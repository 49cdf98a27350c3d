/*
 * Runs one round of the hex puzzle on a GameScene: it builds three layers, a top panel with title,
 * pause, hint and store buttons, and a GameBoard whose touches go through an IMoveProcessor.
 * Touches from the scene or the panel buttons reach processTouch, and each move the processor
 * accepts raises movesCount. When checkFinish is called outside edit mode and every hex glows, it
 * schedules finishGame, which grades stars from that count, records progress and hands the next
 * level to the scene. Hint mode is switched on by the hint button and ended by disableHintMode,
 * which spends a hint from ProgressPrefs when one was used. In edit mode an EditPanel adds dialogs
 * that create, load, save or shuffle boards, and each rebuild drops the old board and calls
 * initBoard again on the update thread.
 */
package com.dalnebex.hex.model.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.PlayerProgressManager;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.model.level.CellInfo;
import com.dalnebex.hex.model.level.LevelInfo;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.model.level.PacksInfoManager;
import com.dalnebex.hex.model.level.StartGameInfo;
import com.dalnebex.hex.screens.game.GameBackgroundLayer;
import com.dalnebex.hex.screens.game.GameBoardLayer;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.game.edit.EditPanel;
import com.dalnebex.hex.screens.popups.PopupDialog;
import com.dalnebex.hex.screens.popups.SmallPopupDialog;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.screens.widgets.StoreButton;
import com.dalnebex.hex.utils.FontUtils;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;
import com.dalnebex.hex.utils.UpdateUtils;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class HexGameEngine {

    /**
     * The three layers are made once in createLayers and shared by the panel, the board and the
     * edit panel, so every later attach depends on them existing.
     */
    private GameScene gameScene = null;
    private GameBackgroundLayer backgroundLayer = null;
    private GameBoardLayer boardLayer = null;
    private IEntity topPanelLayer = null;

	/**
	 * Width scale of the display, taken once in the constructor and multiplied into every pixel
	 * offset, size and text shadow below, so the layout keeps its proportions on wider or narrower
	 * screens.
	 */
	private float mainScale = 0;
	
	/**
	 * Level description for this round; in edit mode its LevelInfo is replaced or rewritten by the
	 * new, save and load dialogs.
	 */
	private StartGameInfo levelStartInfo = null;
    /**
     * gameBoard and moveProcessor are replaced together by each initBoard call, so the processor
     * always acts on the board that is currently attached.
     */
    private GameBoard gameBoard = null;
	private IMoveProcessor moveProcessor = null;

    private ButtonSprite pauseButton;
    private ShadowText hintModeText;
	private ButtonSprite hintButton;
    private ShadowText hintsCountText;
    private StoreButton storeButton;
	
	/**
	 * True while the next board touch is meant to use a hint; set by enableHintMode and cleared by
	 * disableHintMode.
	 */
	private boolean isHintMode = false;
    private boolean isMenuEnabled = false;

    /**
     * Counts moves the processor reported as accepted; finishGame compares it with the level's
     * star limits.
     */
    private int movesCount = 0;
    private int hintsUsed;
	
	/**
	 * Endless fade of the hint-mode label from alpha 1 to 0.3 and back, each half taking
	 * HINT_ALPHA_TIME, so one full pulse lasts 1 second.
	 */
	private LoopEntityModifier glowHintLoopModifier = new LoopEntityModifier(new SequenceEntityModifier(
			new AlphaModifier(HINT_ALPHA_TIME, 1, 0.3f),
			new AlphaModifier(HINT_ALPHA_TIME, 0.3f, 1)));
	
	protected static final float HINT_ALPHA_TIME = 0.5f;
    protected static final float TEXT_POPUP_TIME = 1f;
	/**
	 * Milliseconds between detecting a finished board and running finishGame, since it is passed
	 * to Handler.postDelayed.
	 */
	protected static final int FINISHED_DELAY_TIME = 300;
    /**
     * Height of the top panel before scaling; the title is centred at half of it below the top
     * edge, so with scale 1 on a 1280 high display it sits at y 1220.
     */
    private static final int BASE_TOP_PANEL_HEIGHT = 120;
	
	private EditPanel editPanel = null;

    /**
     * Offsets, multiplied by mainScale, that place the hint count relative to the hint button's
     * centre.
     */
    private static final int HINTS_COUNT_X_OFFSET = -1;
    private static final int HINTS_COUNT_Y_OFFSET = 10;

	/**
	 * Order matters: createLayers must come first because the top panel and the board attach to
	 * those layers, and the edit panel is built last on top of boardLayer.
	 */
	public HexGameEngine(GameScene scene, StartGameInfo levelStartInfo) {
		this.gameScene = scene;
		this.levelStartInfo = levelStartInfo;
		mainScale = HexGameManager.instance().getDisplayWidthScale();
		createLayers();
        initTopPanel();
		initBoard(false);
		if(levelStartInfo.isEditMode()) {
			initEditPanel();
		}
        movesCount = 0;
        hintsUsed = 0;

    }

	//-------------------------------------------------------------------
	
    public void processTouch(TouchEvent touchEvent) {
	    // Touches forwarded by the panel buttons and by the scene all end in the board handler.
	    processBoardTouch(touchEvent);
	}
	
	public boolean processBack() {
		// Returns false in every case, so the back key is never consumed here.
		return false;
	}
	
	/**
	 * Refreshes the hint count label and button visibility from ProgressPrefs, then shows a
	 * floating delta such as "+3" or "-1" above the label; a count of -999 or a delta of zero
	 * returns after the refresh with no popup.
	 */
	public void animatedUpdateHintsCountText(int delta) {

        int hintsCount = HexApp.getApp().getProgressPrefs().getHintsCount();
        hintsCountText.setText(HexApp.getApp().getProgressPrefs().isHintsUnlimited() ? "∞" : Integer.toString(hintsCount));

        // The hint button shows while hints are unlimited or the count is above zero; otherwise
        // the store button takes its place, so only one of the two is visible at a time.
        hintButton.setVisible(HexApp.getApp().getProgressPrefs().isHintsUnlimited() || hintsCount > 0);
        hintsCountText.setVisible(hintButton.isVisible());

        storeButton.setVisible(!hintButton.isVisible());

        if (hintsCount == -999 || delta == 0) {
			return;
		}
		String text = Integer.toString(delta);
		if (delta > 0) {
			text = "+" + text;
		}

		final Text hintsCountDeltaText = HexGameManager.instance().getTextureStorage().getTextLabel(
                text, HexGameTextureStorage.FontType.Text35);

		// The popup starts on the label and rises by twice its own height while fading over
		// TEXT_POPUP_TIME.
		hintsCountDeltaText.setPosition(hintsCountText.getX(), hintsCountText.getY());
		hintsCountDeltaText.setZIndex(1);
		topPanelLayer.attachChild(hintsCountDeltaText);
		
		MoveYModifier moveModifier = new MoveYModifier(TEXT_POPUP_TIME,
				hintsCountDeltaText.getY(),	hintsCountDeltaText.getY() + hintsCountDeltaText.getHeight() * 2);
		moveModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Detaching is deferred to the update thread so the entity is not removed while
				// the engine is still running its modifiers.
				gameScene.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        topPanelLayer.detachChild(hintsCountDeltaText);
                    }
                });
			}
		});

		AlphaModifier alphaModifier = new AlphaModifier(TEXT_POPUP_TIME, 1, 0);
		
		// The standard alpha blend function is what makes the alpha fade visible on the text.
		hintsCountDeltaText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		hintsCountDeltaText.registerEntityModifier(new ParallelEntityModifier(moveModifier, alphaModifier));
	}

    //-------------------------------------------------------------------
    // внутренние методы

    private void createLayers() {
        // The z-index values rank background 1, top panel 2 and board 3, which differs from the
        // order in which the layers are attached.
        backgroundLayer = new GameBackgroundLayer();
        backgroundLayer.setZIndex(1);
        gameScene.attachChild(backgroundLayer);

        boardLayer = new GameBoardLayer();
        boardLayer.setZIndex(3);
        gameScene.attachChild(boardLayer);

        topPanelLayer = new Entity();
        topPanelLayer.setZIndex(2);
        gameScene.attachChild(topPanelLayer);
    }

    /**
     * Builds the board from the level's start cells, or from its solution cells when
     * isLoadSolution is true, attaches it to boardLayer and makes a fresh move processor for it.
     */
    private void initBoard(boolean isLoadSolution) {
        LevelInfo levelInfo = levelStartInfo.getLevelInfo();
        List<CellInfo> cells = null;
        if (isLoadSolution) {
            cells = levelInfo.getSolutionCellsInfo();
        } else {
            cells = levelInfo.getStartCellsInfo();
        }

        // A saved game state, when present, replaces the chosen cell list; it is read with the
        // same Gson settings that getBoardState writes with, so only @Expose fields take part.
        if (levelStartInfo.getGameState() != null) {
            try {
                final Gson gsonLoader = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .serializeNulls()
                        .create();
                final Type collectionType = new TypeToken<List<CellInfo>>(){}.getType();
                cells = gsonLoader.fromJson(levelStartInfo.getGameState(), collectionType);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The solution cells are always passed, whichever list was used for the start.
        gameBoard = new GameBoard(levelInfo.getSide(), cells, levelInfo.getSolutionCellsInfo());
        gameBoard.addToLayer(boardLayer);
        moveProcessor = new HexMoveProcessor(gameBoard, boardLayer, levelStartInfo.isEditMode());
    }

    private void initTopPanel() {
        HexGameManager gm = HexGameManager.instance();
        ProgressPrefs prefs = HexApp.getApp().getProgressPrefs();
        int centerX = gm.getDisplayHalfWidth();
        float scaleX = gm.getDisplayWidthScale();

        // Sprites are positioned by their centre, so half the scaled height puts the bottom bar
        // flush with the screen bottom; for example a height of 100 at scale 1.5 gives y 75.
        Sprite bottomSprite = gm.getTextureStorage().getCommonBottomSprite();
        bottomSprite.setScale(scaleX);
        bottomSprite.setPosition(centerX, bottomSprite.getHeight() * scaleX / 2);
        bottomSprite.setIgnoreUpdate(true);
        topPanelLayer.attachChild(bottomSprite);

        Sprite topSprite = gm.getTextureStorage().getCommonTopSprite();
        topSprite.setScale(scaleX);
        topSprite.setPosition(centerX, gm.getDisplayHeight() - topSprite.getHeight() * scaleX / 2);
        topSprite.setIgnoreUpdate(true);
        topPanelLayer.attachChild(topSprite);

        String titleString;
        // Boss levels show a fixed title; others join the pack title with the level title as
        // formatted by UpdateUtils.
        if (levelStartInfo.isLevelBoss()) {
            titleString = gameScene.getActivity().getString(R.string.game_level_boss);

        } else {
            titleString = String.format("%s %s",
                    getActivity().getString(levelStartInfo.getPack().getTitleResId()),
                    UpdateUtils.getSeparatedLevelTitle(levelStartInfo.getLevelTitle()));
        }

        // FontUtils picks Text70 or Text55 from the title text itself, so longer titles can fall
        // back to the smaller font.
        HexGameTextureStorage.FontType titleFont = FontUtils.getFontType(titleString, HexGameTextureStorage.FontType.Text70, 14, HexGameTextureStorage.FontType.Text55);
        ShadowText titleText = new ShadowText(titleString, titleFont, 3 * mainScale);
        titleText.setPosition(gm.getDisplayHalfWidth(), gm.getDisplayHeight() - BASE_TOP_PANEL_HEIGHT * mainScale / 2);
        titleText.addToLayer(topPanelLayer);
        titleText.setZIndex(1);
        titleText.setIgnoreUpdate(true);

        hintModeText = new ShadowText(gameScene.getActivity().getString(R.string.game_hintMode), HexGameTextureStorage.FontType.Text35, mainScale);
        // Places the hint-mode label directly under the title: half the title height plus half its
        // own height below the title centre, so their edges meet.
        hintModeText.setPosition(gm.getDisplayHalfWidth(),
                                    gm.getDisplayHeight() - BASE_TOP_PANEL_HEIGHT * mainScale / 2 - titleText.getHeight() / 2 - hintModeText.getHeight() / 2);
        hintModeText.setVisible(false);
        hintModeText.setStandartYellowColor();
        hintModeText.setZIndex(1);
        hintModeText.addToLayer(topPanelLayer);
        hintModeText.setIgnoreUpdate(true);

        // Each panel button gets a callback that forwards its touch events to processTouch and
        // from there to the move processor.
        pauseButton = gm.getTextureStorage().getGamePauseButtonSprite(new TouchEventCallback() {

            @Override
            public void onTouchEvent(TouchEvent event) {
                processTouch(event);
            }
        });

        pauseButton.setScale(mainScale);
        pauseButton.setPosition(90 * mainScale, gm.getDisplayHeight() - 80 * mainScale);
        pauseButton.setZIndex(1);
        pauseButton.setIgnoreUpdate(true);
        pauseButton.setOnClickListener(new ButtonSprite.OnClickListener() {

            @Override
            public void onClick(ButtonSprite pButtonSprite,
                    float pTouchAreaLocalX, float pTouchAreaLocalY) {
                HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
                // Hint mode is left with false, so pausing does not spend a hint.
                if (isHintMode) {
                    disableHintMode(false);
                }
                gameScene.pauseGame();
            }

        });

        topPanelLayer.attachChild(pauseButton);
        // Each button must be registered as a touch area on the scene as well as attached, or it
        // receives no touches.
        gameScene.registerTouchArea(pauseButton);

        hintButton = gm.getTextureStorage().getGameHintButtonSprite(new TouchEventCallback() {

            @Override
            public void onTouchEvent(TouchEvent event) {
                processTouch(event);
            }
        });

        hintButton.setScale(mainScale);
        // Mirrors the pause button: 90 scaled pixels in from the right edge instead of the left.
        hintButton.setPosition(gm.getDisplayWidth() - 90 * mainScale, gm.getDisplayHeight() - 80 * mainScale);
        hintButton.setZIndex(1);
        hintButton.setIgnoreUpdate(true);
        hintButton.setOnClickListener(new ButtonSprite.OnClickListener() {

            @Override
            public void onClick(ButtonSprite pButtonSprite,
                    float pTouchAreaLocalX, float pTouchAreaLocalY) {

                hintButtonClick();
            }

        });

        topPanelLayer.attachChild(hintButton);
        gameScene.registerTouchArea(hintButton);

        storeButton = new StoreButton(new TouchEventCallback() {
            @Override
            public void onTouchEvent(TouchEvent event) {
                processTouch(event);
            }
        }, mainScale);
        // The store button sits on the hint button's position and shares its click handler, so the
        // same spot either opens the hint flow or the purchase flow.
        storeButton.setPosition(hintButton);
        storeButton.setZIndex(1);
        storeButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                hintButtonClick();
            }
        });
        topPanelLayer.attachChild(storeButton);
        gameScene.registerTouchArea(storeButton);

        // Boss levels show the minus string instead of a count; otherwise the label is the
        // infinity sign for unlimited hints or the stored count.
        hintsCountText = new ShadowText(levelStartInfo.isLevelBoss() ? gameScene.getActivity().getString(R.string.util_minus)
                                            : prefs.isHintsUnlimited() ? "∞" : Integer.toString(prefs.getHintsCount()),
                HexGameTextureStorage.FontType.Text35, mainScale);
        hintsCountText.setPosition(hintButton.getX() + HINTS_COUNT_X_OFFSET * mainScale,
                hintButton.getY() + HINTS_COUNT_Y_OFFSET * mainScale);
        hintsCountText.setZIndex(1);
        hintsCountText.setIgnoreUpdate(true);

        hintsCountText.addToLayer(topPanelLayer);

        hintButton.setVisible(prefs.isHintsUnlimited() || prefs.getHintsCount() > 0);
        hintsCountText.setVisible(hintButton.isVisible());
        storeButton.setVisible(!hintButton.isVisible());

    }

    /**
     * Creates the edit panel and maps its buttons to the new, load, save and shuffle actions.
     */
    private void initEditPanel() {
        editPanel = new EditPanel(gameScene, boardLayer, new EditPanel.OnEditButtonClickListener() {
            @Override
            public void onEditButtonClicked(EditPanel.ButtonType buttonType) {
                switch (buttonType) {
                    case BoardNew:
                        newLevel();
                        break;
                    case BoardLoad:
                        loadLevel();
                        break;
                    case BoardSave:
                        saveLevel();
                        break;
                    case BoardMix:
                        if (gameBoard != null) {
                            gameBoard.mixHexes();
                        }
                        break;
                    case Menu:
                    // Menu and NoMenu both flip the same flag, so the panel just toggles between
                    // the two modes.
                    case NoMenu:
                        isMenuEnabled = !isMenuEnabled;
                        editPanel.setMenuMode(isMenuEnabled);
                        break;
                }
            }
        });
        // Syncs the panel with the initial flag, which starts as false.
        editPanel.setMenuMode(isMenuEnabled);
    }

    private void processBoardTouch(TouchEvent touchEvent) {
        // The processor receives this engine so it can read hint mode and call back into it; only
        // touches it reports as moves are counted.
        if (moveProcessor.processTouch(touchEvent, this)) {
            movesCount++;
        }
    }

    /**
     * Grades the finished round, stores progress, works out the next level and a pack to unlock,
     * and passes them to the scene.
     */
    private void finishGame() {
        // Fewer moves give more stars: with limits 10 and 15, 10 moves give 3 stars, 12 give 2 and
        // 20 give 1.
        int stars = (movesCount <= levelStartInfo.getLevelInfo().getThreeStarsMovesCount()) ? 3 :
                    (movesCount <= levelStartInfo.getLevelInfo().getTwoStarsMovesCount() ? 2 : 1);
        PlayerProgressManager pm = HexGameManager.instance().getPlayer();
        PacksInfoManager.PackType nextPack = null;
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();

        // The unlock check and the previous star count are read before completeLevel, because that
        // call changes the completed-level count and the level's stored stars.
        nextPack = checkNextPackReadyForUnlock();
        int oldStars = progress.isLevelCompleted(levelStartInfo.getLevelTitle());

        pm.completeLevel(levelStartInfo.getLevelListItemInfo(), stars);

        // The candidate pack is kept only if the completed count has now reached its rule; with a
        // rule of 5, a count of 4 before and 5 after keeps it, while a count still at 4 drops it.
        if (nextPack != null && gameScene.getGM().getPlayer().getCompletedLevelsCount(levelStartInfo.getPack())
                < nextPack.getPackInfo().getUnlockRuleLevels()) {

            nextPack = null;
        }
        // getNextLevel may return null, in which case the scene still receives a StartGameInfo,
        // but with no item and no LevelInfo.
        LevelListItemInfo nextItemInfo = pm.getNextLevel(levelStartInfo.getLevelListItemInfo());
        LevelInfo nextInfo = null;
        if (nextItemInfo != null) {
            nextInfo = pm.loadLevel(gameScene.getActivity(), nextItemInfo.getFileName());
        }

        StartGameInfo nextLevelInfo = new StartGameInfo(nextItemInfo);
        nextLevelInfo.setLevelInfo(nextInfo);
        nextLevelInfo.setEditMode(false);

        gameScene.completeLevel(nextLevelInfo, nextPack);

        // An old star count of 0 marks a first completion, so the statistics events and session
        // counter are counted once per level.
        if (oldStars == 0) {
            StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "Level", "Completed",
                    Collections.singletonMap("Level", levelStartInfo.getLevelTitle()), false);

            if (progress.isHintsUnlimited()) {
                progress.increaseUnlimLevelsCompleted();
                StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "Unlim", "Level",
                        Collections.singletonMap("Num", String.valueOf(progress.getUnlimLevelsCompleted())), false);
            }
            progress.increaseSessionLevels();
        }

    }

    /**
     * Returns the next pack only when the current pack names one, its unlock rule is above zero,
     * and the player is exactly one level short of that rule; in every other case it returns null.
     */
    private PacksInfoManager.PackType checkNextPackReadyForUnlock() {
        PacksInfoManager.PackType nextPack = null;
        if (!TextUtils.isEmpty(levelStartInfo.getPack().getPackInfo().getNextPack())) {
            nextPack = PacksInfoManager.getPackTypeById(levelStartInfo.getPack().getPackInfo().getNextPack());
            if (nextPack.getPackInfo().getUnlockRuleLevels() > 0) {
                if (gameScene.getGM().getPlayer().getCompletedLevelsCount(levelStartInfo.getPack())
                        != nextPack.getPackInfo().getUnlockRuleLevels() - 1) {

                    nextPack = null;
                }
            } else {
                nextPack = null;
            }
        }
        return nextPack;
    }

    /**
     * Boss levels show a popup saying hints are disabled; in hint mode a second click leaves it
     * without spending a hint; in edit mode nothing happens; otherwise a zero count opens the
     * purchase screen and any other count enables hint mode.
     */
    private void hintButtonClick() {
        HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
        if (levelStartInfo.isLevelBoss()) {
            SmallPopupDialog disabledHintsDialog = new SmallPopupDialog(gameScene.getActivity());
            disabledHintsDialog.setButtonMode(PopupDialog.ButtonsMode.OneButton)
                    .setMessage(gameScene.getActivity().getString(R.string.game_hintMode_disabled))
                    .setLeftText(gameScene.getActivity().getString(R.string.util_ok))
                    .setLeftYellowText(true)
                    .show(gameScene);
        } else if (isHintMode) {
            disableHintMode(false);
        } else if (!levelStartInfo.isEditMode()) {
            ProgressPrefs prefs = HexApp.getApp().getProgressPrefs();
            if (prefs.getHintsCount() == 0) {
                gameScene.openBuyHints();
            } else {
                enableHintMode();
            }
        }
    }

    /**
     * Offers a list of board sizes; choosing entry i makes an empty level with side i plus 2, so
     * the first entry gives side 2.
     */
    private void newLevel() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                gameScene.getActivity());

        builder.setTitle(R.string.game_edit_newBoard_text);
        builder.setItems(R.array.game_edit_newBoard_sides,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        LevelInfo newLevelInfo = HexGameManager.instance().getPlayer()
                                .emptyLevel(item + 2);
                        // The new level keeps the current file name, so a later save writes to the
                        // same file.
                        newLevelInfo.setFileName((levelStartInfo.getLevelInfo()
                                .getFileName()));

                        levelStartInfo.setLevelInfo(newLevelInfo);

                        // The board is swapped on the update thread because detaching and
                        // attaching entities belongs to the engine's thread, while the dialog
                        // callback runs on the Android UI thread.
                        gameScene.getActivity().runOnUpdateThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (gameBoard != null) {
                                            gameBoard
                                                    .removeFromLayer(boardLayer);
                                        }
                                        initBoard(false);
                                    }
                                });
                        dialog.dismiss();
                    }
                });

        // AlertDialog must be shown on the Android UI thread, so only the show step is posted
        // there.
        gameScene.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    /**
     * Rebuilds the board from the level's start cells with the positive button or from its
     * solution cells with the negative button, removing the old board first.
     */
    private void loadLevel() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                gameScene.getActivity());

        builder.setMessage(R.string.game_edit_loadMode_text);

        builder.setPositiveButton(R.string.game_edit_startPosition,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        gameScene.getActivity().runOnUpdateThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (gameBoard != null) {
                                            gameBoard
                                                    .removeFromLayer(boardLayer);
                                        }
                                        initBoard(false);
                                    }
                                });
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(R.string.game_edit_solution,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        gameScene.getActivity().runOnUpdateThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (gameBoard != null) {
                                            gameBoard
                                                    .removeFromLayer(boardLayer);
                                        }
                                        initBoard(true);
                                    }
                                });
                        dialog.dismiss();
                    }
                });

        gameScene.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    /**
     * Writes the current board into the level's start list (positive button) or solution list
     * (negative button), saves the level, then rebuilds the board from the list just written.
     */
    private void saveLevel() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                gameScene.getActivity());

        builder.setMessage(R.string.game_edit_saveMode_text);

        builder.setPositiveButton(R.string.game_edit_startPosition,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The list is cleared and refilled in place rather than replaced, so every
                        // holder of this LevelInfo sees the new cells.
                        levelStartInfo.getLevelInfo().getStartCellsInfo()
                                .clear();
                        levelStartInfo
                                .getLevelInfo()
                                .getStartCellsInfo()
                                .addAll(gameBoard
                                        .getCellsInfo(false));

                        HexGameManager.instance().getPlayer()
                                .saveLevel(levelStartInfo.getLevelInfo());

                        gameScene.getActivity().runOnUpdateThread(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        if (gameBoard != null) {
                                            gameBoard
                                                    .removeFromLayer(boardLayer);
                                        }
                                        initBoard(false);
                                    }
                                });
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(R.string.game_edit_solution,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The solution is taken with getCellsInfo(true), while the start position
                        // and getBoardState use false.
                        levelStartInfo.getLevelInfo().getSolutionCellsInfo()
                                .clear();
                        levelStartInfo.getLevelInfo().getSolutionCellsInfo()
                                .addAll(gameBoard.getCellsInfo(true));

                        HexGameManager.instance().getPlayer()
                                .saveLevel(levelStartInfo.getLevelInfo());

                        gameScene.getActivity().runOnUpdateThread(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        if (gameBoard != null) {
                                            gameBoard
                                                    .removeFromLayer(boardLayer);
                                        }
                                        initBoard(true);
                                    }
                                });
                        dialog.dismiss();
                    }
                });

        gameScene.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    //-------------------------------------------------------------------
    // get/set


    public GameBoard getGameBoard() {
        return gameBoard;
    }

    public ButtonSprite getHintsButton() {
        return hintButton;
    }

    /**
     * Serialises the board's cells with the same Gson settings that initBoard reads with, so the
     * result can be given back as the game state.
     */
    public String getBoardState() {
        final Gson gsonSaver = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();

        return gsonSaver.toJson(gameBoard.getCellsInfo(false));
    }

    public boolean isHintMode() {
        return isHintMode;
    }

    public boolean isMenuEnabled() {
        return isMenuEnabled;
    }

    public BaseGameActivity getActivity() {
        return gameScene.getActivity();
    }

    /**
     * Updates have to be allowed on the label again, because setIgnoreUpdate(true) stops its
     * entity modifiers, including the glow loop, from running.
     */
    public void enableHintMode() {
        isHintMode = true;
        // Tile 1 shows the hint button as active; disableHintMode switches it back to tile 0.
        hintButton.setCurrentTileIndex(1);
        hintModeText.setIgnoreUpdate(false);
        hintModeText.setVisible(true);
        hintModeText.registerEntityModifier(glowHintLoopModifier);
    }

    public void disableHintMode(boolean hintUsed) {
        // A used hint is always counted in hintsUsed and in the stored used total, but the stored
        // hint count only drops by one when hints are not unlimited.
        if (hintUsed) {
            ProgressPrefs prefs = HexApp.getApp().getProgressPrefs();
            hintsUsed++;
            prefs.changeHintsUsed(1);
            if (!prefs.isHintsUnlimited()) {
                prefs.changeHintsCount(-1);
                animatedUpdateHintsCountText(-1);
                StatisticsManager.registerResource(StatisticsManager.ResourceItemType.Use, 1, "HintUse");
                StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "Hints.Use",
                        Collections.singletonMap("Level", levelStartInfo.getLevelTitle()), false);

            } else {

                StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "Hints.Use",
                        "Unlim",
                        Collections.singletonMap("Level", levelStartInfo.getLevelTitle()), false);
            }
        }
        isHintMode = false;
        hintButton.setCurrentTileIndex(0);
        hintModeText.setVisible(false);
        // Alpha is reset to 1 because the glow loop can be stopped mid-fade, for example at 0.3,
        // and the label would keep that alpha the next time it is shown.
        hintModeText.unregisterEntityModifier();
        hintModeText.setAlpha(1);
        hintModeText.setIgnoreUpdate(true);
    }

    public void checkFinish() {
        // Edit mode never finishes a round, and a finished board is only graded after
        // FINISHED_DELAY_TIME through the activity's Handler.
        if (!levelStartInfo.isEditMode() && gameBoard.isAllHexesGlowing()) {
            gameScene.getActivity().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishGame();
                }
            }, FINISHED_DELAY_TIME);
        }
    }

    //-------------------------------------------------------------------
    // listeners

    public interface TouchEventCallback {
        /**
         * Receives raw touch events from the panel buttons; every implementation in this class
         * forwards them to processTouch.
         */
        public void onTouchEvent(TouchEvent event);
    }

}
