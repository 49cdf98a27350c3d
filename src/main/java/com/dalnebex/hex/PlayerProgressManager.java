/*
 * Loads the level packs once through the serializer, attaches them to the PackType values, and
 * copies each level's stars from the progress preferences onto its list item. All later queries
 * read levels through PackType.getLevels(), so loadLevelsList must run before the counting and
 * navigation methods give meaningful results. completeLevel writes the new result to the
 * preferences and then refreshes every pack from them. The loaded flag and the packs reference are
 * the only state kept here.
 */
package com.dalnebex.hex;

import android.app.Activity;

import com.dalnebex.hex.model.level.LevelInfo;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.model.level.LevelSerializer;
import com.dalnebex.hex.model.level.PacksInfoManager;
import com.dalnebex.hex.model.level.PacksInfoManager.PackType;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;

import java.util.ArrayList;
import java.util.List;

public class PlayerProgressManager
{
	private boolean isLevelsLoaded = false;
	private LevelSerializer serializer = null;
	private PacksInfoManager packsInfo = null;
	
	public PlayerProgressManager()
	{
		serializer = new LevelSerializer();
	}
	
	/**
	 * Linear search over the combined list of every pack; returns the first match, or null when
	 * the name is null or nothing matches.
	 */
	public LevelListItemInfo getLevelByFilename(String fileName)
	{
		if (fileName != null)
		{
			for (LevelListItemInfo levelItem : getAllLevelsList())
			{
				if (levelItem.getFileName().equals(fileName))
				{
					return levelItem;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Builds a new list on each call, ordered by PackType declaration order and then by each
	 * pack's own level order.
	 */
	public List<LevelListItemInfo> getAllLevelsList()
	{
		List<LevelListItemInfo> result = new ArrayList<LevelListItemInfo>();

		for (PackType packType : PackType.values())
		{
			result.addAll(packType.getLevels());
		}
		
		return result;
	}
	
	/**
	 * Boss levels that the preferences mark as not visible are left out of the total, e.g. a pack
	 * of 10 levels with one hidden boss gives 9.
	 */
	public int getTotalLevelsCount(PackType packType)
	{
		int allLevelsCount = packType.getLevels().size();
		
		for (LevelListItemInfo levelInfo : packType.getLevels())
		{
			if (levelInfo.isBoss() && !HexApp.getApp().getProgressPrefs().isLevelVisible(levelInfo.getTitle()))
			{
				allLevelsCount--;
			}
		}
		
		return allLevelsCount;
	}
	
	/**
	 * A level counts as completed when it has at least one star; unlike the total, hidden boss
	 * levels are not excluded here.
	 */
	public int getCompletedLevelsCount(PackType packType)
	{
		int result = 0;
		
		List<LevelListItemInfo> levels = packType.getLevels();

		for (int i = 0; i < levels.size(); i++)
		{
			LevelListItemInfo levelItemInfo = levels.get(i);

			if (levelItemInfo.getStars() > 0)
			{
				result++;
			}
		}
		
		return result;
	}

	/**
	 * Returns -1 until loadLevelsList has stored the packs, so callers can tell "not loaded" apart
	 * from zero completed levels.
	 */
	public int getAllCompletedLevelsCount()
	{
		int result;
		
		if (packsInfo == null)
		{
			result = -1;
		}
		else
		{
			result = 0;
			
			for (PackType packType : PackType.values())
			{
				result += getCompletedLevelsCount(packType);
			}
		}
		
		return result;
	}
	
	/**
	 * Every completed level is listed, plus the first two uncompleted levels in pack order, e.g.
	 * stars [3,0,0,0] gives the first three titles.
	 */
	public List<String> getAvaliableLevelTitles(PackType packType)
	{
		List<String> result = new ArrayList<String>();
		
		int unlockedLevelsCount = 0; 
		
		List<LevelListItemInfo> levels = packType.getLevels();

		for (int i = 0; i < levels.size(); i++)
		{
			LevelListItemInfo levelItemInfo = levels.get(i);
			
			if (levelItemInfo.getStars() > 0)
			{
				result.add(levelItemInfo.getTitle());				
			}
			else
			{
				if (unlockedLevelsCount < 2)
				{
					result.add(levelItemInfo.getTitle());
					unlockedLevelsCount++;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Relies on the pack type set on the item by updatePackResults; the item is found by list
	 * identity or equals.
	 */
	public LevelListItemInfo getNextLevel(LevelListItemInfo levelListItemInfo)
	{
		PackType packType = levelListItemInfo.getPackType();
		int index = packType.getLevels().indexOf(levelListItemInfo);
		
		if (index >= 0)
		{
			// The last level of a pack continues to the first level of the pack named as its next,
			// and get(0) throws if that pack has no levels.
			if (index < packType.getLevels().size() - 1)
			{
				return packType.getLevels().get(index + 1);
			}
			else
			{
				if (packType.getPackInfo().getNextPack() != null)
				{
					PackType nextPackType = PacksInfoManager.getPackTypeById(packType.getPackInfo().getNextPack());
					
					if (nextPackType != null)
					{
						return nextPackType.getLevels().get(0);						
					}
				}
			}
		}
		
		// Also reached when the item is not in its pack, the pack has no next pack, or the next id
		// matches no PackType.
		return null;
	}
	
	public void loadLevelsList(Activity activity)
	{
		// The flag is set only after loading and refreshing finish, so if loadPacks throws, the
		// next call tries again.
		if (!isLevelsLoaded)
		{
			packsInfo = serializer.loadPacks(activity);
			
			// Attaching must happen before the results refresh, because the refresh reads levels
			// through each PackType.
			packsInfo.attachPacks2PackTypes();
			
			updateAllLevelsResults();
			isLevelsLoaded = true;
		}
	}
	
	/**
	 * Clearing the flag forces loadLevelsList to read the packs again and reapply stored stars.
	 */
	public void reloadLevelsList(Activity activity)
	{
		isLevelsLoaded = false;
		loadLevelsList(activity);
	}
	
	public LevelInfo emptyLevel(int side)
	{
		return serializer.createEmptyLevel(side);
	}
	
	public LevelInfo loadLevel(Activity activity, String fileName)
	{
		return serializer.loadLevel(activity, fileName);
	}
	
	public void saveLevel(LevelInfo levelInfo)
	{
		serializer.saveLevel(levelInfo);
	}
	
	public void completeLevel(LevelListItemInfo levelListItemInfo, int stars)
	{
		HexApp.getApp().getProgressPrefs().setLevelCompleted(levelListItemInfo.getTitle(), stars);
		
		// Every pack is refreshed, not just the completed level's, so all items reflect the
		// preferences again.
		updateAllLevelsResults();
	}

	private void updatePackResults(PackType packType)
	{
		List<LevelListItemInfo> levelsList = packType.getLevels();
		
		if (levelsList != null)
		{
			ProgressPrefs prefs = HexApp.getApp().getProgressPrefs();
			
			for (LevelListItemInfo levelListItemInfo : levelsList)
			{
				// Also stores the pack type on each item, which getNextLevel needs to find the
				// level's position.
				levelListItemInfo.setStars(prefs.isLevelCompleted(levelListItemInfo.getTitle()));
				levelListItemInfo.setPackType(packType);
			}
		}
	}
	
	private void updateAllLevelsResults()
	{
		// Does nothing before the packs are loaded.
		if (packsInfo != null)
		{
			for (PackType packType : PackType.values())
			{
				updatePackResults(packType);
			}
		}
	}
}
