/*
 * Builds and shows a system dialog that cannot be cancelled and asks the player to rate the
 * completed level, listing the options from a string array. Each choice goes to
 * RateLevelOptionListener, which reaches the scene through this task.
 */
package com.dalnebex.hex.screens.game;

import android.app.AlertDialog;

import com.dalnebex.hex.R;

class RateLevelTask implements Runnable {

    final LevelCompletedScene scene;

    RateLevelTask(LevelCompletedScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        AlertDialog.Builder rateDialogBuilder = new AlertDialog.Builder(scene.getActivity());
        rateDialogBuilder.setCancelable(false);
        rateDialogBuilder.setTitle(R.string.game_rateLevel_msg);
        rateDialogBuilder.setItems(
                scene.getActivity().getResources().getStringArray(R.array.game_rateLevel_options),
                new RateLevelOptionListener(this)
        );
        rateDialogBuilder.show();
    }
}
