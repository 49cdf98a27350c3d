/*
 * Shows the levels of one pack as a scrollable, snaking line of hex cells. The cells are built
 * once in the constructor on a single layer, and that layer is moved as one piece. Touch input on
 * that layer either opens an unlocked level, when a press is released on the same cell, or drags
 * the list and leaves a fling speed behind. onManagedUpdate then decays that speed frame by frame.
 * currentY, minY and maxY are shared by the touch code, the fling and the initial auto-scroll, and
 * scrollLevelsList is the only place that changes them. Leaving the scene goes through the packs
 * scene or runGameScene, and both remove the recommendation banner.
 */
package com.dalnebex.hex.screens.levels;

import android.graphics.Point;
import android.graphics.PointF;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.model.level.PacksInfoManager;
import com.dalnebex.hex.model.level.StartGameInfo;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.popups.RateAppPopup;
import com.dalnebex.hex.screens.widgets.RecomendationBanner;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.FontUtils;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;
import com.dalnebex.hex.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class LevelsScene extends BaseScene {

	private static final int LEVELS_LAYER_Z = 1;

	private static final int TOP_LAYER_Z = 2;

	private static final int BASE_CELL_WIDTH = 277;

	private static final int BASE_CELL_HEIGHT = 240;

	private static final int BASE_LINE_OFFSET_Y = 250;

	private static final float BASE_LINE_WIDTH_CELLS = 9.5f;

	private static final int LINE_CELL_WIDTH = 154;

	/**
	 * x is the left margin that centers the line horizontally; y is the top margin scaled by
	 * display height.
	 */
	private Point lineOffset = null;

	private Point cellSize = null;

	/**
	 * Equals mainScale * 154/277, so a scene cell is drawn LINE_CELL_WIDTH wide at mainScale 1.
	 */
	private float cellScale = 0;

	/**
	 * Holds the background, cells, locks and labels, so moving this one entity scrolls all of them
	 * together.
	 */
	private Entity levelsLayer = null;

	/**
	 * Holds only the cells of available levels; each has its LevelListItemInfo as user data, and
	 * they are the only tappable cells.
	 */
	private List<Sprite> openedLevelCells = null;

	private PacksInfoManager.PackType packType = null;

	private String titleToScroll = null;

	/**
	 * Bounds for currentY: minY stays 0 and maxY is computed in initLevelsLine from the height of
	 * the line.
	 */
	private float minY = 0, maxY = 0;

	/**
	 * Total vertical offset applied to levelsLayer so far; kept in step with the layer by
	 * scrollLevelsList.
	 */
	private float currentY = 0;

	private static final float SPEED_MIN_FACTOR = 0.025f;

	private static final float SPEED_MULTIPLIER = 20.f;

	private static final float SPEED_DECREASE_PER_UPDATE = 0.85f;

	private static final int BG_SPRITES_COUNT = 7;

	private static final float SPEED_STOP_CHANGE_FACTOR = 0.5f;

	private float currentScrollSpeed = 0;

	/**
	 * Set to 2.5% of the display height; speeds below it count as stopped. With a 1280 display
	 * height this is 32.
	 */
	private float minSpeed = 0;

	private IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {

		// The largest finger travel in y that still counts as a tap on a cell rather than a drag.
		private static final int MAX_TOUCH_DY = 10;

		// Set to -1 when no tap is possible, which the move handler uses as a "no press" marker.
		private float startY = -1;

		private float lastY = -1;

		private Sprite pressedCellSprite = null;

		private float potentialScrollSpeed = 0;

		@Override
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
			Sprite sprite;

			switch (pSceneTouchEvent.getAction()) {
			// A new touch stops any running fling, and it records a pressed cell only when the
			// point lies inside an available level cell.
			case TouchEvent.ACTION_DOWN:
				startY = pSceneTouchEvent.getY();
				lastY = startY;
				pressedCellSprite = null;

				currentScrollSpeed = 0;
				potentialScrollSpeed = 0;

				for (Iterator<Sprite> iterator = openedLevelCells.iterator(); iterator.hasNext();) {
					sprite = iterator.next();
					if (sprite.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
						pressedCellSprite = sprite;
						return true;
					}
				}
				break;
			// A level opens only if the finger lifts inside the same cell it pressed, and only if
			// a move of 10 or more did not clear the press first.
			case TouchEvent.ACTION_UP:
				if (pressedCellSprite != null) {
					for (Iterator<Sprite> iterator = openedLevelCells.iterator(); iterator.hasNext();) {
						sprite = iterator.next();
						if (sprite.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && pressedCellSprite == sprite) {
							LevelListItemInfo levInfo = (LevelListItemInfo) pressedCellSprite.getUserData();
							openLevel(levInfo);
							break;
						}
					}
				}
			// ACTION_UP has no break and falls through to here, so a lift also resets the touch
			// state and may start a fling.
			case TouchEvent.ACTION_CANCEL:
			case TouchEvent.ACTION_OUTSIDE:
				startY = -1;
				lastY = -1;
				pressedCellSprite = null;

				// The last sampled drag speed becomes the fling only if it reaches minSpeed;
				// slower releases just stop.
				if (Math.abs(potentialScrollSpeed) >= minSpeed) {
					currentScrollSpeed = potentialScrollSpeed;
				}

				potentialScrollSpeed = 0;

				break;
			case TouchEvent.ACTION_MOVE:
				float newY = pSceneTouchEvent.getY();
				if (startY >= 0 && Math.abs(newY - startY) >= MAX_TOUCH_DY) {
					startY = -1;
					pressedCellSprite = null;
				}

				if (lastY >= 0) {
					float dY = newY - lastY;

					// A drag of 5 units in one move event gives a potential speed of 100.
					float newPotentialScrollSpeed = dY * SPEED_MULTIPLIER;

					// This keeps a fast fling when the finger slows just before lifting. With an
					// old speed of 400 and minSpeed 32, a new sample of 150 is dropped, because it
					// is not above 200 and not below 64; a sample of 250 or of 50 replaces the old
					// one.
					if (Math.abs(newPotentialScrollSpeed) > Math.abs(potentialScrollSpeed) * SPEED_STOP_CHANGE_FACTOR
							|| Math.abs(newPotentialScrollSpeed) < minSpeed * 2)
						potentialScrollSpeed = newPotentialScrollSpeed;

					scrollLevelsList(dY);
					lastY = newY;
				}
				return true;
			}
			return true;
		}
	};

	private List<LevelListItemInfo> levels = null;

	private List<String> avaliableLevels = null;

	private RecomendationBanner recomendationBanner = null;

	/**
	 * params must hold a PackType and then a non-null title. An empty title means "scroll to the
	 * first available level with no stars". The steps run in order: levelsLayer must exist before
	 * the background attaches to it, and the line parameters must be computed before the cells are
	 * placed.
	 */
	public LevelsScene(GameActivity activity, Object... params) {
		super(activity);
		packType = (PacksInfoManager.PackType) params[0];
		titleToScroll = (String) params[1];

		getGM().getPlayer().loadLevelsList(gameActivity);

		levels = packType.getLevels();

		avaliableLevels = getGM().getPlayer().getAvaliableLevelTitles(packType);

		openedLevelCells = new ArrayList<Sprite>();

		levelsLayer = new Entity();
		levelsLayer.setZIndex(LEVELS_LAYER_Z);
		levelsLayer.setIgnoreUpdate(true);

		currentScrollSpeed = 0;

		minSpeed = SPEED_MIN_FACTOR * getGM().getDisplayHeight();

		initBackgroundAndTop();

		// If the banner check or setup throws, the error is printed and the scene carries on
		// without a banner, leaving recomendationBanner null or only partly set up.
		try {
			if (RecomendationBanner.needToShow(getActivity()))
				initBottomBanner();
		} catch (Exception e) {
			e.printStackTrace();
		}

		initLevelsLineParams();
		initLevelsLine();

		sortChildren();

		setOnSceneTouchListener(sceneTouchListener);
		setTouchAreaBindingOnActionDownEnabled(true);

		checkGameRated();

        // report views to GA
        StatisticsManager.registerGoogleAnalyticsView("Levels:" + packType.toString());

        // event: non-basic pack opened for the first time
        if (packType != PacksInfoManager.PackType.Basic &&
                HexApp.getApp().getProgressPrefs().isPackFirstOpen(packType.ordinal())) {
            // Runs only on the first open of a non-basic pack; clearing the flag afterwards means
            // the event is sent once per pack.
            Map<String, String> eventParams = Collections.singletonMap("Levels", String.valueOf(getGM().getPlayer().getAllCompletedLevelsCount()));
            StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "PackAdvanced", "FirstOpen", eventParams, true);

            HexApp.getApp().getProgressPrefs().setPackFirstOpen(packType.ordinal(), false);
        }
	}

	@Override
	public boolean onBackClicked() {
		getGM().runScene(HexGameManager.SceneType.PacksScene, getActivity());
		if (recomendationBanner != null)
			recomendationBanner.removeFromLayer(this);
		return true;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Each frame scrolls by speed * elapsed time, then removes 15% of the speed divided by the
		// display height scale, with at least minSpeed removed. With minSpeed 32 and scale 1,
		// speeds go 400 → 340, and later 100 → 68 → 36 → 4, after which the else branch sets 0.
		if (Math.abs(currentScrollSpeed) >= minSpeed) {
			scrollLevelsList(currentScrollSpeed * pSecondsElapsed);
			float dY = (1 - SPEED_DECREASE_PER_UPDATE) * currentScrollSpeed;
			dY /= getGM().getDisplayHeightScale();
			if (Math.abs(dY) < minSpeed)
				dY = minSpeed * Math.signum(dY);
			currentScrollSpeed -= dY;
		} else
			currentScrollSpeed = 0;
	}

	private void initBackgroundAndTop() {
		// background
		Sprite bgSprite = null;
		// The seven background tiles stack downward from the screen: y = H*(0.5 - i) + i, so tile
		// 0 is centered at H/2, tile 1 at -H/2 + 1, and so on. Each pair overlaps by one pixel,
		// and every second tile is flipped vertically.
		for (int i = 0; i < BG_SPRITES_COUNT; i++) {
			bgSprite = getTextures().getLevelsBgSprite();
			bgSprite.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHeight() * (-i + 0.5f) + i);
			bgSprite.setFlippedVertical(i % 2 != 0);
			bgSprite.setScale(getGM().getDisplayWidthScale(), getGM().getDisplayHeightScale());
			levelsLayer.attachChild(bgSprite);
		}
		// top panel
		initTopSprite(this, TOP_LAYER_Z);
		initBackButton(this, TOP_LAYER_Z);

		// The store button appears only when the config enables it and the player does not already
		// have unlimited hints.
		if (getConfig().getIapSettings().isShowStoreButton && !getProgressPrefs().isHintsUnlimited())
			initStoreButton(this, TOP_LAYER_Z, null);

		final int allLevelsCount = getGM().getPlayer().getTotalLevelsCount(packType);
		// The title reads as the pack name followed by completed/total, for example "Name 12/40".
		String levelsTitle = String.format("%s %d/%d", getActivity().getString(packType.getTitleResId()), getGM().getPlayer().getCompletedLevelsCount(packType),
				allLevelsCount);

		ShadowText titleText = new ShadowText(levelsTitle, FontUtils.getFontType(levelsTitle, HexGameTextureStorage.FontType.Text70, 14, HexGameTextureStorage.FontType.Text55));

		// Centers the title in the middle of the top panel's height.
		titleText.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHeight() - BASE_TOP_PANEL_HEIGHT * mainScale / 2);
		titleText.setZIndex(TOP_LAYER_Z);
		titleText.addToLayer(this);
	}

	private void initBottomBanner() {
		recomendationBanner = getRecomendationBanner();
		ButtonSprite bottom = initBottomSpriteButton(this, TOP_LAYER_Z);

		registerTouchArea(bottom);
		// The bottom button is what receives the tap, and it passes the tap on to the banner.
		bottom.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				recomendationBanner.bannerClick();
			}
		});

		recomendationBanner.addToLayer(this);
	}

	private void initLevelsLineParams() {
		cellScale = mainScale * (((float) LINE_CELL_WIDTH) / ((float) BASE_CELL_WIDTH));
		cellSize = new Point((int) (BASE_CELL_WIDTH * cellScale), (int) (BASE_CELL_HEIGHT * cellScale));
		lineOffset = new Point((getGM().getDisplayWidth() - (int) (cellSize.x * BASE_LINE_WIDTH_CELLS / 2)) / 2, (int) (BASE_LINE_OFFSET_Y * getGM().getDisplayHeightScale()));
	}

	private void initLevelsLine() {
		float minLevelY = 0, maxLevelY = 0;
		float scrollToY = 0;
		PointF center = null;
		boolean scrolled = false;
		LevelListItemInfo levelItemInfo = null;

		// Hidden boss levels are skipped but i still advances, so their slot on the line stays
		// empty and later cells keep their positions.
		for (int i = 0; i < levels.size(); i++) {
			levelItemInfo = levels.get(i);

			if (levelItemInfo.isBoss() && !getProgressPrefs().isLevelVisible(levelItemInfo.getTitle()))
				continue;

			center = getCellCenter(getCellPosition(i));

			// The scroll target is the first level whose title matches titleToScroll. When
			// titleToScroll is empty, it is instead the first available level with zero stars.
			if (!scrolled
					&& ((titleToScroll.equals("") && avaliableLevels.contains(levelItemInfo.getTitle()) && levelItemInfo.getStars() == 0) || titleToScroll.equals(levelItemInfo
							.getTitle()))) {
				scrollToY = center.y;
				scrolled = true;
			}

			createLevel(center, levelItemInfo);
			// minLevelY is taken only from index 0; maxLevelY ends as the y of the last placed
			// level.
			if (i == 0)
				minLevelY = center.y;
			maxLevelY = center.y;
		}

		attachChild(levelsLayer);

		// maxY is the span of the line minus the visible height left after three top margins, so
		// the last cells can scroll into view.
		maxY = Math.abs(maxLevelY - minLevelY) - (getGM().getDisplayHeight() - lineOffset.y * 3);

		// A scrollToY of 0 means no target was found. Otherwise the offset that brings the target
		// to mid-screen is -(y - H/2), clamped to [minY, maxY]. For example, y = -500 with H =
		// 1280 gives 1140.
		if (scrollToY != 0) {
			scrollToY = (scrollToY - getGM().getDisplayHalfHeight()) * -1;
			if (scrollToY > maxY)
				scrollToY = maxY;
			if (scrollToY < minY)
				scrollToY = minY;

			scrollLevelsList(scrollToY);
		}
	}

	private void createLevel(PointF cellCenter, LevelListItemInfo levelInfo) {
		final Sprite levelSprite = getTextures().getGameCellSprite();
		levelSprite.setPosition(cellCenter.x, cellCenter.y);
		levelSprite.setScale(cellScale);
		levelsLayer.attachChild(levelSprite);

		// Locked levels get only a lock over the cell and are not added to openedLevelCells, so
		// taps on them are ignored.
		if (!avaliableLevels.contains(levelInfo.getTitle())) {
			final Sprite lock = getTextures().getLevelsLockSprite();
			lock.setPosition(cellCenter.x, cellCenter.y);
			lock.setScale(mainScale);
			levelsLayer.attachChild(lock);
		} else {
			openedLevelCells.add(levelSprite);
			levelSprite.setUserData(levelInfo);

			// A boss level shows its boss hex once it has stars, and a boss character label until
			// then. A normal level shows a hex when completed, a rotated hex in the Advanced pack,
			// and always its number label.
			if (levelInfo.isBoss()) {
				if (levelInfo.getStars() > 0) {
					final Sprite levelHexSprite = getTextures().getLevelsHexBossSprite();
					levelHexSprite.setPosition(cellCenter.x, cellCenter.y);
					levelHexSprite.setScale(cellScale);
					levelsLayer.attachChild(levelHexSprite);
				} else {
					final ShadowText levelNumberText = new ShadowText(getActivity().getString(R.string.levels_boss_character), HexGameTextureStorage.FontType.Text55);
					levelNumberText.setPosition(cellCenter.x, cellCenter.y);
					levelNumberText.addToLayer(levelsLayer);
				}
			} else {
				if (levelInfo.getStars() > 0) {
                    Sprite gameHexRotatedSprite;
                    if (packType == PacksInfoManager.PackType.Advanced) {
                        gameHexRotatedSprite = getTextures().getGameHexRotatedSprite();
                    } else {
                        gameHexRotatedSprite = getTextures().getGameHexSprite();
                    }
					gameHexRotatedSprite.setPosition(cellCenter.x, cellCenter.y);
					gameHexRotatedSprite.setScale(cellScale);
					levelsLayer.attachChild(gameHexRotatedSprite);
				}
				final ShadowText levelNumberText = new ShadowText(UpdateUtils.getSeparatedLevelTitle(levelInfo.getTitle()), HexGameTextureStorage.FontType.Text55);
				levelNumberText.setPosition(cellCenter.x, cellCenter.y);
				levelNumberText.addToLayer(levelsLayer);
			}
		}
	}

	/**
	 * Lays levels out in rows of seven: index 9 becomes column 2, row 1.
	 */
	private Point getCellPosition(int cellNumber) {
		return new Point(cellNumber % 7, cellNumber / 7);
	}

	/**
	 * Columns 0–5 zigzag: each column steps 0.75 cell widths right, and odd columns drop half a
	 * cell height. Column 6 shares column 5's x and sits one cell height below it, linking to the
	 * next row, which begins 2.5 cell heights lower. Odd rows are mirrored horizontally, so the
	 * line snakes back and forth.
	 */
	private PointF getCellCenter(Point cellPosition) {
		PointF result = null;
		if (cellPosition.x == 6) {
			result = new PointF(lineOffset.x + cellSize.x * 0.5f + (cellPosition.x - 1) * cellSize.x * 0.75f, getGM().getDisplayHeight() - lineOffset.y - cellPosition.y
					* cellSize.y * 2.5f - cellSize.y * 2);
		} else {
			result = new PointF(lineOffset.x + cellSize.x * 0.5f + cellPosition.x * cellSize.x * 0.75f, getGM().getDisplayHeight() - lineOffset.y - cellSize.y * 0.5f
					- cellPosition.y * cellSize.y * 2.5f - (cellPosition.x % 2) * cellSize.y / 2);
		}
		// For index 9, the unmirrored x is lineOffset.x + 2 widths; mirroring gives width minus
		// that value.
		if (cellPosition.y % 2 == 1) {
			result.set(getGM().getDisplayWidth() - result.x, result.y);
		}

		return result;
	}

	private void openLevel(LevelListItemInfo levelListItemInfo) {
        runGameScene(levelListItemInfo, false);
	}

	/**
	 * This is the one path into the game scene: it is used by taps with isEditMode false, and by
	 * the dialog listeners with true or false. It loads the level file, marks the mode, plays the
	 * select sound, switches scenes and removes the banner.
	 */
	final void runGameScene(LevelListItemInfo levellistItemInfo, boolean isEditMode) {
		StartGameInfo startInfo = new StartGameInfo(levellistItemInfo);
		startInfo.setLevelInfo(getGM().getPlayer().loadLevel(getActivity(), levellistItemInfo.getFileName()));
		startInfo.setEditMode(isEditMode);
		// sound engine
		HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.LevelSelect);
		getGM().runScene(HexGameManager.SceneType.GameScene, getActivity(), startInfo);

		if (recomendationBanner != null)
			recomendationBanner.removeFromLayer(this);
	}

	/**
	 * Clamps the step so currentY stays within [minY, maxY]. At currentY 1100 with maxY 1140, a dY
	 * of 100 becomes 40.
	 */
	private void scrollLevelsList(float dY) {
		if (currentY + dY > maxY)
			dY = maxY - currentY;
		else if (currentY + dY < minY)
			dY = minY - currentY;
		levelsLayer.setPosition(levelsLayer.getX(), levelsLayer.getY() + dY);
		currentY += dY;
	}

	private void checkGameRated() {
		// The prompt can appear only while the manager still reports GameScene as current, which
		// happens when this scene is built on the way back from a game.
		if (getGM().getCurrentScene() == HexGameManager.SceneType.GameScene) {
			if (RateAppPopup.needToShow()) {
				RateAppPopup.showPopup(getActivity(), this);
			}
		}
	}

	private RecomendationBanner getRecomendationBanner() {
		return new RecomendationBanner(getActivity(), mainScale, TOP_LAYER_Z);
	}

}
