/*
 * Holds a set of integer settings, a list of strings and a promo flag, with a no-argument
 * constructor that fills in defaults and plain getters and setters. Gson builds objects through an
 * available no-argument constructor, so fields missing from parsed JSON keep these defaults.
 * Nothing is validated or synchronized. defaultConfig simply returns a fresh instance.
 */
package com.dalnebex.hex.ads;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ServerConfig {
    @Expose private int bt;
    @Expose private int ud;
    /**
     * The constructor never assigns vVc, so it stays 0 unless parsed JSON supplies a value.
     */
    @Expose private int vVc = 0;

    @Expose private int bAc;
    @Expose private int bRc;

    @Expose private int fsAc;
    @Expose private int fsCc;
    @Expose private int fsBc;
    @Expose private int fsRc;
    /**
     * Holds whatever list reference setFsln receives, and the getter hands out that same list, so
     * edits made by a caller change this config.
     */
    @Expose private List<String> fsln;

    /**
     * Stored as an int rather than a boolean and read through getPromo and setPromo.
     */
    @Expose private int pEn = 0;
    @Expose private int gPLevels = 200;


    /**
     * Most defaults go through the overridable setters, so a subclass that overrides a setter
     * would see these calls during construction.
     */
    public ServerConfig() {
        setBt(1);
        setUd(0);

        setBAc(100);
        setBRc(0);

        setFsAc(0);
        setFsCc(100);
        setFsBc(0);
        setFsRc(0);

        // A new ArrayList is built on every construction, so instances never share a default list.
        // It holds 44 entries with prefix 1 and then 39 with prefix 2, each group in ascending
        // numeric order.
        List<String> levels = new ArrayList<String>();
        levels.add("1-10");
        levels.add("1-15");
        levels.add("1-19");
        levels.add("1-23");
        levels.add("1-27");
        levels.add("1-31");
        levels.add("1-35");
        levels.add("1-38");
        levels.add("1-41");
        levels.add("1-44");
        levels.add("1-47");
        levels.add("1-50");
        levels.add("1-53");
        levels.add("1-56");
        levels.add("1-59");
        levels.add("1-62");
        levels.add("1-65");
        levels.add("1-68");
        levels.add("1-71");
        levels.add("1-74");
        levels.add("1-77");
        levels.add("1-80");
        levels.add("1-83");
        levels.add("1-86");
        levels.add("1-89");
        levels.add("1-92");
        levels.add("1-95");
        levels.add("1-98");
        levels.add("1-101");
        levels.add("1-104");
        levels.add("1-107");
        levels.add("1-110");
        levels.add("1-113");
        levels.add("1-116");
        levels.add("1-119");
        levels.add("1-122");
        levels.add("1-125");
        levels.add("1-128");
        levels.add("1-131");
        levels.add("1-134");
        levels.add("1-137");
        levels.add("1-140");
        levels.add("1-143");
        levels.add("1-146");

        levels.add("2-5");
        levels.add("2-8");
        levels.add("2-11");
        levels.add("2-14");
        levels.add("2-17");
        levels.add("2-20");
        levels.add("2-23");
        levels.add("2-26");
        levels.add("2-29");
        levels.add("2-32");
        levels.add("2-35");
        levels.add("2-38");
        levels.add("2-41");
        levels.add("2-44");
        levels.add("2-47");
        levels.add("2-50");
        levels.add("2-53");
        levels.add("2-56");
        levels.add("2-59");
        levels.add("2-62");
        levels.add("2-65");
        levels.add("2-68");
        levels.add("2-71");
        levels.add("2-74");
        levels.add("2-77");
        levels.add("2-80");
        levels.add("2-83");
        levels.add("2-86");
        levels.add("2-89");
        levels.add("2-92");
        levels.add("2-95");
        levels.add("2-98");
        levels.add("2-101");
        levels.add("2-104");
        levels.add("2-107");
        levels.add("2-110");
        levels.add("2-113");
        levels.add("2-116");
        levels.add("2-119");

        setFsln(levels);

        // With pEn at 0, getPromo returns false for a default config.
        pEn = 0;
        gPLevels = 200;
    }


    public int getBt() {
        return bt;
    }
    public void setBt(int bt) {
        this.bt = bt;
    }

    public int getUd() {
        return ud;
    }
    public void setUd(int ud) {
        this.ud = ud;
    }


    public int getBAc() {
        return bAc;
    }
    public void setBAc(int bAc) {
        this.bAc = bAc;
    }

    public int getBRc() {
        return bRc;
    }
    public void setBRc(int bRc) {
        this.bRc = bRc;
    }


    public int getFsAc() {
        return fsAc;
    }
    public void setFsAc(int fsAc) {
        this.fsAc = fsAc;
    }

    public int getFsCc() {
        return fsCc;
    }
    public void setFsCc(int fsCc) {
        this.fsCc = fsCc;
    }

    public int getFsBc() {
        return fsBc;
    }
    public void setFsBc(int fsBc) {
        this.fsBc = fsBc;
    }

    public int getFsRc() {
        return fsRc;
    }
    public void setFsRc(int fsRc) {
        this.fsRc = fsRc;
    }

    public List<String> getFsln() {
        return fsln;
    }
    public void setFsln(List<String> fsln) {
        this.fsln = fsln;
    }


    /**
     * Any non-zero pEn reads as true, so a value of 2 from parsed JSON also means enabled.
     */
    public boolean getPromo() {
        return pEn != 0;
    }
    public void setPromo(boolean enabled) {
        // Writes only 0 or 1, which replaces whatever value pEn held before.
        pEn = enabled ? 1 : 0;
    }

    public int getPLevels() {
        return gPLevels;
    }
    public void setPLevels(int gPLevels) {
        this.gPLevels = gPLevels;
    }



    /**
     * Each call returns a new instance, so callers may change the result without affecting other
     * configs.
     */
    public static ServerConfig defaultConfig() {
        return new ServerConfig();
    }
}
