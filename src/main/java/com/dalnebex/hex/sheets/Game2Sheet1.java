/*
 * Constant indices that pick out image regions on one sheet of art (implicitly public static
 * final, as interface fields are). The 38 values cover 0 through 37 once each, but they do not run
 * in declaration order, so read each constant's value rather than inferring it from its position.
 */
package com.dalnebex.hex.sheets;

/**
 * Region indices of the images on a sheet.
 */
public interface Game2Sheet1 {
    /**
     * Code that looks up a region uses these values as indices, so two constants must never share
     * a value.
     */
    final int COMMON_BACK_BTN_DOWN_ID = 0;
    final int COMMON_BACK_BTN_ID = 1;
    final int COMMON_BOTTOM_ID = 2;
    final int COMMON_DIALOG_BG_ID = 3;
    final int COMMON_DIALOG_BTN_DOWN_ID = 4;
    final int COMMON_DIALOG_BTN_ID = 5;
    final int COMMON_SHARE_FB_ID = 6;
    final int COMMON_SHARE_GP_ID = 7;
    final int COMMON_SHARE_TW_ID = 8;
    final int COMMON_SHARE_VK_ID = 9;
    final int COMMON_STORE_DOWN_ID = 10;
    final int COMMON_STORE_ICON_ID = 11;
    final int COMMON_STORE_ID = 12;
    final int COMMON_TOP_ID = 13;
    final int GAME_BUY_BG_ID = 14;
    final int GAME_FINISH_LEFT_ID = 15;
    final int GAME_FINISH_RIGHT_ID = 16;
    final int GAME_FINISH_SHARE_ID = 17;
    final int MAIN_FB_ID = 18;
    final int MAIN_PLAY_DOWN_ID = 19;
    final int MAIN_PLAY_ID = 20;
    final int MAIN_SETTINGS_DOWN_ID = 21;
    final int MAIN_SETTINGS_ID = 22;
    final int MAIN_SHARE_ARROW_ID = 23;
    final int MAIN_SHARE_DOWN_ID = 24;
    final int MAIN_SHARE_ID = 25;
    final int MAIN_TW_ID = 26;
    final int MAIN_VK_ID = 27;
    final int SETTINGS_BIG_BTN_DOWN_ID = 28;
    final int SETTINGS_BIG_BTN_ID = 29;
    final int SWITCH_MUSIC_ID = 30;
    final int SWITCH_NOTIFICATION_ID = 31;
    final int SWITCH_SLOT_ID = 32;
    final int SWITCH_SOUND_ID = 33;
    final int SWITCH_SYNC_ID = 34;
    final int TUTORIAL_ARROW_ID = 35;
    /**
     * TUTORIAL_HAND_ID is 37 and TUTORIAL_HAND_PRESS_ID is 36, the reverse of the order in which
     * they are declared.
     */
    final int TUTORIAL_HAND_ID = 37;
    final int TUTORIAL_HAND_PRESS_ID = 36;
}
