/*
 * Sets up the Yandex store build with in-app payments. It reuses the Google buy-hints scene and
 * gives Yandex's store name to the base class. It maps every pack type and the no-ads purchase to
 * the same product IDs that GooglePlayConfig uses, so both stores must list identical products.
 * All other behaviour comes from PaymentsConfig.
 */
package com.dalnebex.hex.config.payments;

import com.dalnebex.hex.config.PaymentsConfig;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.config.google.GoogleBuyHintsScene;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;

public class YandexConfig extends PaymentsConfig {

    public YandexConfig(VersionConfigurator.AppBuildType buildType) {
        super(buildType);
    }

    @Override
    public BaseScene getBuyHintsScene(GameActivity activity, GameScene gameScene) {
        return new GoogleBuyHintsScene(activity, gameScene);
    }

    @Override
    protected String getOpenIABStoreName() {
        return "com.yandex.store";
    }

    @Override
    protected String getPackIAPId(VersionConfigurator.BuyPackType packType) {
        String id;
        switch (packType) {
            // default shares the Dollar1Pack branch, so a pack type not listed here gets the
            // one-dollar product ID. UnlimitedPack is sold under the dollar10pack ID.
            default:
            case Dollar1Pack:
                id = "com.dalnebex.hex.dollar1pack";
                break;
            case Dollar2Pack:
                id = "com.dalnebex.hex.dollar2pack";
                break;
            case Dollar3Pack:
                id = "com.dalnebex.hex.dollar3pack";
                break;
            case Dollar5Pack:
                id = "com.dalnebex.hex.dollar5pack";
                break;
            case UnlimitedPack:
                id = "com.dalnebex.hex.dollar10pack";
                break;
            case UnlimitedPackTest:
                id = "com.dalnebex.hex.dollar10pack_test";
                break;
        }
        return id;
    }

    @Override
    protected String getNoAdsIAPId() {
        return "com.dalnebex.hex.no_ads";
    }
}
