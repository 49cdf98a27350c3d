/*
 * Sets up the SlideMe build without in-app payments. It overrides only when the rate window
 * appears and where the rate button sends the user.
 */
package com.dalnebex.hex.config.nopayments;

import android.content.Intent;
import android.net.Uri;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.config.NoPaymentsConfig;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.screens.GameActivity;

public class SlideMeConfig extends NoPaymentsConfig {

    public SlideMeConfig(VersionConfigurator.AppBuildType buildType) {
        super(buildType);
    }

    @Override
    public boolean isShowRateWnd() {
        // The rate window appears once level "20" reports a positive completion value and the game
        // is not yet marked as rated.
        return !HexGameManager.instance().getPrefs().isGameRated() && HexGameManager.instance().getPrefs().isLevelCompleted("20") > 0;
    }

    @Override
    public void onRateButtonClicked(GameActivity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("sam://details?id=" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the sam scheme has no handler and startActivity throws, this falls back to the
            // app's page on the SlideMe website. A second failure is only printed.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://slideme.org/app/" + activity.getPackageName()));
                activity.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

}
