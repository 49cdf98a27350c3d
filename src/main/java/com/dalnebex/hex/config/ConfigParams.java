/*
 * Carries the GameActivity passed into configuration setup, such as initConfig; the reference can
 * be replaced later through the setter.
 */
package com.dalnebex.hex.config;

import com.dalnebex.hex.screens.GameActivity;

public class ConfigParams {
    private GameActivity activity;

    public ConfigParams(GameActivity activity) {
        this.activity = activity;
    }

    public GameActivity getActivity() {
        return activity;
    }

    public void setActivity(GameActivity activity) {
        this.activity = activity;
    }
}
