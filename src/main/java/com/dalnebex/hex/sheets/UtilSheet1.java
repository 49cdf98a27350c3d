/*
 * Constant indices for a third sheet, covering 0 through 10 once each. In each pack pair, the
 * locked variant's index comes just before the unlocked one.
 */
package com.dalnebex.hex.sheets;

/**
 * Region indices of the images on a sheet.
 */
public interface UtilSheet1 {
    final int COMMON_DIALOG_BIG_BG_ID = 0;
    final int FINISH_CREDITS_ID = 1;
    final int FINISH_EXIT_ID = 2;
    final int FINISH_STAMP_ID = 3;
    final int GAME_PAUSE_BG_ID = 4;
    final int MAIN_BG_ID = 5;
    final int PACKS_BLUE_PACK_ID = 6;
    final int PACKS_RED_PACK_ID = 8;
    final int PACKS_RED_PACK_LOCKED_ID = 7;
    final int PACKS_YELLOW_PACK_ID = 10;
    final int PACKS_YELLOW_PACK_LOCKED_ID = 9;
}
