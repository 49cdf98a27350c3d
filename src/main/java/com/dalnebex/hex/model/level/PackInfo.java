/*
 * A pack record mapped by Gson: its packId, the prevPack and nextPack strings, an unlockRuleLevels
 * count and a list of level entries. The constructor's nulls and zero remain for any key missing
 * from the JSON.
 */
package com.dalnebex.hex.model.level;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PackInfo
{
    @Expose
    private String packId;
    @Expose
    private String prevPack;
    @Expose
    private String nextPack;
    @Expose
    private int unlockRuleLevels;
    @Expose
    private List<LevelListItemInfo> levels;

    public PackInfo()
    {
        packId = null;
        prevPack = null;
        nextPack = null;
        unlockRuleLevels = 0;
        // Unlike LevelInfo's lists, this starts null, so getLevels returns null for a pack whose
        // JSON has no levels key.
        levels = null;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getNextPack() {
        return nextPack;
    }

    public void setNextPack(String nextPack) {
        this.nextPack = nextPack;
    }

    public String getPrevPack() {
        return prevPack;
    }

    public void setPrevPack(String prevPack) {
        this.prevPack = prevPack;
    }

    public int getUnlockRuleLevels() {
        return unlockRuleLevels;
    }

    public void setUnlockRuleLevels(int unlockRuleLevels) {
        this.unlockRuleLevels = unlockRuleLevels;
    }

    public List<LevelListItemInfo> getLevels() {
        return levels;
    }

    public void setLevels(List<LevelListItemInfo> levels) {
        this.levels = levels;
    }
}
