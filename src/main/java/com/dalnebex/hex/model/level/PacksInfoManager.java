/*
 * Ties three pack kinds, with title prefixes "1-", "2-" and "5-", to pack data that Gson fills
 * into this manager's exposed fields, and decides whether a pack is locked. attachPacks2PackTypes
 * copies the three PackInfo fields onto the enum constants, so the enum holds shared, app-wide
 * pack state. Every lookup and lock check reads that state, so attach must run first. Before that,
 * packInfo is null and getPackId or isPackLocked throws NullPointerException.
 */
package com.dalnebex.hex.model.level;

import com.google.gson.annotations.Expose;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.R;
import com.dalnebex.hex.utils.UpdateUtils;

import java.util.List;

public class PacksInfoManager {

	public static final String BASIC_PACK_PREFIX = "1-";
	public static final String ADVANCED_PACK_PREFIX = "2-";
	public static final String MASTER_PACK_PREFIX = "5-";

	public enum PackType {
		Basic(BASIC_PACK_PREFIX, R.string.packs_basic), Advanced(ADVANCED_PACK_PREFIX, R.string.packs_advanced), Master(
				MASTER_PACK_PREFIX, R.string.packs_master);

		private String prefix;
		private int titleResId;

		/**
		 * Mutable state on an enum constant is global, so the last setPackInfo call wins for the
		 * whole app.
		 */
		private PackInfo packInfo;

		private PackType(String prefix, int titleResId) {
			this.prefix = prefix;
			this.titleResId = titleResId;
		}

		public String getPrefix() {
			return prefix;
		}

		public String getPackId() {
			return packInfo.getPackId();
		}

		public List<LevelListItemInfo> getLevels() {
			return packInfo.getLevels();
		}

		public int getTitleResId() {
			return titleResId;
		}

		public PackInfo getPackInfo() {
			return packInfo;
		}

		public void setPackInfo(PackInfo packInfo) {
			this.packInfo = packInfo;
		}

		public boolean isPackLocked() {
			// a negative unlock rule keeps the pack locked
			if (packInfo.getUnlockRuleLevels() < 0)
				return true;
			// A zero rule means the pack has no requirement.
			if (packInfo.getUnlockRuleLevels() == 0)
				return false;

			// If the previous pack id matches no attached pack, the pack counts as unlocked.
			PackType prevPackType = getPackTypeById(packInfo.getPrevPack());
			if (prevPackType == null)
				return false;
			int completedPrevLevels = HexGameManager.instance().getPlayer().getCompletedLevelsCount(prevPackType);
			// With a rule of 10, seven completed levels in the previous pack keep it locked (7 <
			// 10), and ten unlock it.
			return completedPrevLevels < packInfo.getUnlockRuleLevels();
		}

	}

	@Expose
	private PackInfo basicPack = null;

	@Expose
	private PackInfo advancedPack = null;

	@Expose
	private PackInfo masterPack = null;

	public void attachPacks2PackTypes() {
		PackType.Basic.setPackInfo(basicPack);
		PackType.Advanced.setPackInfo(advancedPack);
		PackType.Master.setPackInfo(masterPack);
	}

	public static PackType getPackType(PackInfo packInfo) {
		for (PackType pack : PackType.values()) {
			// This uses identity, not equals, so only the exact instance attached earlier matches.
			if (pack.getPackInfo() == packInfo)
				return pack;
		}

		return null;
	}

	public static PackType getPackTypeById(String packId) {
		for (PackType pack : PackType.values()) {
			if (pack.getPackId().equals(packId))
				return pack;
		}
		return null;
	}

	public static PackType getPackTypeByTitle(String title) {
		// Old title formats are normalized first, so a normalized title beginning with "2-"
		// resolves to Advanced.
		title = UpdateUtils.titleOld2New(title);
		for (PackType pack : PackType.values()) {
			if (title.startsWith(pack.getPrefix()))
				return pack;
		}
		return null;
	}
}
