/*
 * Holds two lists of level entries for Gson: a standard list and an additional list. The getters
 * return the live lists, so callers fill them in place.
 */
package com.dalnebex.hex.model.level;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains levels list info 
 * 
 */
public class LevelListInfo {
	
	@Expose 
	private List<LevelListItemInfo> standartLevels = null;
	@Expose 
	private List<LevelListItemInfo> additionalLevels = null;

	/**
	 * Starts both lists empty, so a fresh instance returns empty lists rather than null.
	 */
	public LevelListInfo() {
		standartLevels = new ArrayList<LevelListItemInfo>();
		additionalLevels = new ArrayList<LevelListItemInfo>();
	}

	public List<LevelListItemInfo> getStandartLevels() {
		return standartLevels;
	}

	public List<LevelListItemInfo> getAdditionalLevels() {
		return additionalLevels;
	}

}
