/*
 * Wraps an AlertDialog.Builder in a Runnable; each run creates a new dialog from it and shows it.
 */
package com.dalnebex.hex.screens.levels;

import android.app.AlertDialog;

class ShowDialogRunnable implements Runnable {
    final LevelsScene levelsScene;
    private final AlertDialog.Builder builder;

    ShowDialogRunnable(LevelsScene aLevelsScene, AlertDialog.Builder aBuilder) {
        levelsScene = aLevelsScene;
        builder = aBuilder;
    }

    @Override
    public void run() {
        builder.create().show();
    }
}
