package com.dalnebex.hex.model.level;

import com.google.gson.annotations.Expose;

/**
 * One entry of a pack's levels list. Gson fills title, fileName and boss from levels/list; stars
 * and packType are set at run time by PlayerProgressManager. Equality is identity, as List.indexOf
 * expects.
 */
public class LevelListItemInfo
{
    @Expose
    private String title;
    @Expose
    private String fileName;
    @Expose
    private boolean boss;

    private int stars;
    private PacksInfoManager.PackType packType;

    public LevelListItemInfo()
    {
        title = null;
        fileName = null;
        boss = false;
        stars = 0;
        packType = null;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isBoss() {
        return boss;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public PacksInfoManager.PackType getPackType() {
        return packType;
    }

    public void setPackType(PacksInfoManager.PackType packType) {
        this.packType = packType;
    }
}
