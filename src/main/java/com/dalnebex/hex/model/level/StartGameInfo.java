/*
 * Holds what a game start needs: the level list entry, the level data, an edit-mode flag and a
 * saved game-state string. The setters return this so calls can be chained.
 */
package com.dalnebex.hex.model.level;

public class StartGameInfo {
	private LevelListItemInfo levelListItemInfo = null;
	private LevelInfo levelInfo;
	private boolean isEditMode;
	private String gameState;

	public StartGameInfo(LevelListItemInfo levelListItemInfo) {
		this.levelListItemInfo = levelListItemInfo;
	}

	public LevelListItemInfo getLevelListItemInfo() {
		return levelListItemInfo;
	}

	public String getLevelTitle() {
		// A missing list entry gives an empty title, a non-boss level and a null pack instead of
		// failing, so a game can start from level data alone.
		return levelListItemInfo == null ? "" : levelListItemInfo.getTitle();
	}

	public boolean isLevelBoss() {
		return levelListItemInfo == null ? false : levelListItemInfo.isBoss();
	}

	public PacksInfoManager.PackType getPack() {
		return levelListItemInfo == null ? null : levelListItemInfo.getPackType();
	}

	public LevelInfo getLevelInfo() {
		return levelInfo;
	}

	public StartGameInfo setLevelInfo(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
		return this;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public StartGameInfo setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		return this;
	}

	public String getGameState() {
		return gameState;
	}

	public StartGameInfo setGameState(String gameState) {
		this.gameState = gameState;
		return this;
	}

}
