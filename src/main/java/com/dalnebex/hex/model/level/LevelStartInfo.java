/*
 * Plain mutable bean that carries a level's data together with its title, two mode flags and a
 * game-state string. Values are set and read through paired accessors. Fields left unset stay null
 * or false, and nothing here validates or copies them.
 */
package com.dalnebex.hex.model.level;

public class LevelStartInfo {
	private String levelTitle;
	private LevelInfo levelInfo;
	private boolean isEditMode;
	private boolean isLevelBoss;
	
	private String gameState;
	
	public String getLevelTitle() {
		return levelTitle;
	}
	public void setLevelTitle(String levelTitle) {
		this.levelTitle = levelTitle;
	}
	public LevelInfo getLevelInfo() {
		return levelInfo;
	}
	public void setLevelInfo(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
	
	public boolean isLevelBoss() {
		return isLevelBoss;
	}
	public void setLevelBoss(boolean isLevelBoss) {
		this.isLevelBoss = isLevelBoss;
	}
	public String getGameState() {
		return gameState;
	}
	public void setGameState(String gameState) {
		this.gameState = gameState;
	}
}
