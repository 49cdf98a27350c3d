/*
 * One board cell in a level file. hexInfo is null for an empty cell, and only this @Expose field
 * is read or written by the serializer's Gson.
 */
package com.dalnebex.hex.model.level;

import com.google.gson.annotations.Expose;

public class CellInfo
{
    @Expose
    private HexInfo hexInfo;

    public CellInfo()
    {
        hexInfo = null;
    }

    public HexInfo getHexInfo() {
        return hexInfo;
    }

    public void setHexInfo(HexInfo hexInfo) {
        this.hexInfo = hexInfo;
    }
}
