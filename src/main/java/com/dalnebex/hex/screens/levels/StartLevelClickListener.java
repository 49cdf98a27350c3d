/*
 * Acts as a dialog button handler that starts the chosen level in normal play mode through
 * LevelsScene.runGameScene and then dismisses the dialog.
 */
package com.dalnebex.hex.screens.levels;

import android.content.DialogInterface;

import com.dalnebex.hex.model.level.LevelListItemInfo;

class StartLevelClickListener implements DialogInterface.OnClickListener {
    final LevelsScene levelsScene;
    private final LevelListItemInfo levelListItemInfo;

    StartLevelClickListener(LevelsScene aLevelsScene, LevelListItemInfo aLevelListItemInfo) {
        levelsScene = aLevelsScene;
        levelListItemInfo = aLevelListItemInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passing false gives the same result as tapping an unlocked cell directly in the list.
        levelsScene.runGameScene(levelListItemInfo, false);
        dialog.dismiss();
    }
}
