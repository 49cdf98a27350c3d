/*
 * Acts as a dialog button handler that starts the chosen level in edit mode through
 * LevelsScene.runGameScene and then dismisses the dialog.
 */
package com.dalnebex.hex.screens.levels;

import android.content.DialogInterface;

import com.dalnebex.hex.model.level.LevelListItemInfo;

class EditLevelClickListener implements DialogInterface.OnClickListener {
    final LevelsScene levelsScene;
    private final LevelListItemInfo levelListItemInfo;

    EditLevelClickListener(LevelsScene aLevelsScene, LevelListItemInfo aLevelListItemInfo) {
        levelsScene = aLevelsScene;
        levelListItemInfo = aLevelListItemInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passing true makes the StartGameInfo built by runGameScene request edit mode.
        levelsScene.runGameScene(levelListItemInfo, true);
        dialog.dismiss();
    }
}
