/*
 * Constant indices that pick out image regions on another sheet. The 67 values cover 0 through 66
 * once each, with no gaps or repeats. Several groups are numbered in a different order from the
 * one they are declared in. A new entry therefore needs the next free index, and any renumbering
 * has to keep the set contiguous and unique.
 */
package com.dalnebex.hex.sheets;

/**
 * Region indices of the images on a sheet.
 */
public interface GameSheet1 {
    final int CREDITS_LEFT_ID = 0;
    final int GAME_BG_ID = 1;
    final int GAME_BUY_LINE_ID = 2;
    final int GAME_BUY_OLD_PRICE_ID = 3;
    final int GAME_BUY_RIBBON_ID = 4;
    /**
     * GAME_CELL_ID is 6 and GAME_CELL_SHADOW_ID is 5, so the shadow comes before the cell even
     * though it is declared after it.
     */
    final int GAME_CELL_ID = 6;
    final int GAME_CELL_SHADOW_ID = 5;
    final int GAME_CENTER_ID = 7;
    final int GAME_DOLLAR_ID = 8;
    final int GAME_EDIT_BOARD_LOAD_ID = 9;
    final int GAME_EDIT_BOARD_MIX_ID = 10;
    final int GAME_EDIT_BOARD_NEW_ID = 11;
    final int GAME_EDIT_BOARD_SAVE_ID = 12;
    final int GAME_EDIT_MENU_ID = 13;
    final int GAME_EDIT_NOMENU_ID = 14;
    final int GAME_EXIT_DOWN_ID = 15;
    final int GAME_EXIT_ID = 16;
    final int GAME_HEX_FIXED_ID = 17;
    /**
     * GAME_HEX_ID is 21, after the three rotate variants at 18 to 20, not next to
     * GAME_HEX_FIXED_ID at 17.
     */
    final int GAME_HEX_ID = 21;
    final int GAME_HEX_ROTATE_FIXED_ID = 18;
    final int GAME_HEX_ROTATE_HALFFIXED_ID = 19;
    final int GAME_HEX_ROTATE_ID = 20;
    final int GAME_HINT_DOWN_ID = 22;
    final int GAME_HINT_EMPTY_ID = 23;
    final int GAME_HINT_ID = 24;
    final int GAME_LINE_BLACK_GLOW_ID = 25;
    final int GAME_LINE_BLACK_ID = 26;
    final int GAME_LINE_BLUE_GLOW_ID = 27;
    final int GAME_LINE_BLUE_ID = 28;
    final int GAME_LINE_GREEN_GLOW_ID = 29;
    final int GAME_LINE_GREEN_ID = 30;
    /**
     * The six light directions use 31 to 36, but the bare B and T variants take the lowest value
     * of their group (31 and 34), ahead of the BL/BR and TL/TR variants.
     */
    final int GAME_LINE_LIGHT_BL_ID = 32;
    final int GAME_LINE_LIGHT_BR_ID = 33;
    final int GAME_LINE_LIGHT_B_ID = 31;
    final int GAME_LINE_LIGHT_TL_ID = 35;
    final int GAME_LINE_LIGHT_TR_ID = 36;
    final int GAME_LINE_LIGHT_T_ID = 34;
    final int GAME_LINE_OPACITY_BLACK_ID = 37;
    final int GAME_LINE_OPACITY_BLUE_ID = 38;
    final int GAME_LINE_OPACITY_GREEN_ID = 39;
    /**
     * GAME_LINE_OPACITY_ID is 44, the last of the opacity block, although it is declared between
     * GREEN (39) and ORANGE (40).
     */
    final int GAME_LINE_OPACITY_ID = 44;
    final int GAME_LINE_OPACITY_ORANGE_ID = 40;
    final int GAME_LINE_OPACITY_PURPUR_ID = 41;
    final int GAME_LINE_OPACITY_RED_ID = 42;
    final int GAME_LINE_OPACITY_YELLOW_ID = 43;
    final int GAME_LINE_ORANGE_GLOW_ID = 45;
    final int GAME_LINE_ORANGE_ID = 46;
    final int GAME_LINE_PURPUR_GLOW_ID = 47;
    final int GAME_LINE_PURPUR_ID = 48;
    final int GAME_LINE_RED_GLOW_ID = 49;
    final int GAME_LINE_RED_ID = 50;
    final int GAME_LINE_YELLOW_GLOW_ID = 51;
    final int GAME_LINE_YELLOW_ID = 52;
    final int GAME_MAGNIFIER_ID = 53;
    final int GAME_NEXT_DOWN_ID = 54;
    final int GAME_NEXT_ID = 55;
    final int GAME_PAUSE_DOWN_ID = 56;
    final int GAME_PAUSE_ID = 57;
    final int GAME_PLAY_DOWN_ID = 58;
    final int GAME_PLAY_ID = 59;
    final int GAME_REMOVE_ADS_ID = 60;
    final int GAME_RESTART_DOWN_ID = 61;
    final int GAME_RESTART_ID = 62;
    final int LEVELS_BANNER_BACK_ID = 63;
    final int LEVELS_BANNER_CRYSTALS_ID = 64;
    final int LEVELS_HEX_BOSS_ID = 65;
    final int LEVELS_LOCK_ID = 66;
}
