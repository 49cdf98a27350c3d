/*
 * Handles a choice in the level-rating dialog. Option indexes 0 to 4 mark the level as rated and
 * send the rates "1" to "5" through the scene's sendRate; any higher index only closes the dialog.
 */
package com.dalnebex.hex.screens.game;

import android.content.DialogInterface;

class RateLevelOptionListener implements DialogInterface.OnClickListener {

    final RateLevelTask task;

    RateLevelOptionListener(RateLevelTask t) {
        task = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which < 5) {
            task.scene.getProgressPrefs().setLevelRated(task.scene.currentLevelInfo.getLevelTitle());
            task.scene.sendRate(String.valueOf(which + 1));
        }
        dialog.dismiss();
    }
}
