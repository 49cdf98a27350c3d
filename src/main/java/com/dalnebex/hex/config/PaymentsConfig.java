/*
 * Supplies purchase identifiers and prices for buyable packs and the ad-removal item, on top of a
 * VersionConfigurator whose activity lifecycle hooks it fills with empty bodies. The constructor
 * installs no-ads settings whose answers both come from isShowAds. isShowAds reads the app's ad
 * preferences on every call, so these answers change as soon as no-ads is enabled. Being abstract,
 * the class is used through subclasses.
 */
package com.dalnebex.hex.config;

import android.content.Intent;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.screens.GameActivity;

public abstract class PaymentsConfig extends VersionConfigurator {
    public PaymentsConfig(AppBuildType buildType) {
        super(buildType);

        // This is assigned after super returns, so the base constructor runs before noAdsSettings
        // is set.
        noAdsSettings = new NoAdsSettings() {
            @Override
            public boolean isShowNoAdsButton() {
                return PaymentsConfig.this.isShowAds();
            }

            @Override
            public boolean isRemoveAdsForUnlim() {
                return PaymentsConfig.this.isShowAds();
            }
        };
    }

    @Override
    public void initConfig(ConfigParams configParams) {
    }

    @Override
    public void pauseActivity(GameActivity activity) {
    }

    @Override
    public void resumeActivity(GameActivity activity) {
    }

    @Override
    public boolean resultActivity(GameActivity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void destroyActivity(GameActivity activity) {
    }

    @Override
    public void onSpecialOfferButtonClicked(GameActivity activity) {
    }

    /**
     * A null packType throws NullPointerException at the switch. Dollar2Packv2 and any type
     * without a case both resolve to the dollar2pack identifier.
     */
    protected String getPackIAPId(BuyPackType packType) {
        switch (packType) {
            case Dollar2Packv2:
                return "com.dalnebex.hex.v2.dollar2pack";
            case Dollar5Packv2:
                return "com.dalnebex.hex.v2.dollar5pack";
            case Dollar10Packv2:
                return "com.dalnebex.hex.v2.dollar10pack";
            case UnlimitedPackv2:
                return "com.dalnebex.hex.v2.dollar20pack";
            case UnlimitedPackDiscountv2:
                return "com.dalnebex.hex.v2.dollar15pack";
            case UnlimitedPackTest:
                return "com.dalnebex.hex.dollar10pack_test";
        }
        return "com.dalnebex.hex.v2.dollar2pack";
    }

    protected String getNoAdsIAPId() {
        return "com.dalnebex.hex.v2.no_ads";
    }

    /**
     * Each integer is the matching float from getPackIAPAmountF times 100; for example,
     * UnlimitedPackv2 gives 1499 and 14.99f. Both methods fall back to 199 and 1.99f for
     * Dollar2Packv2 or any unlisted type, so edit the two switches together.
     */
    protected int getPackIAPAmountI(BuyPackType packType) {
        switch (packType) {
            case Dollar5Packv2:
                return 499;
            case Dollar10Packv2:
                return 799;
            case UnlimitedPackv2:
                return 1499;
            case UnlimitedPackDiscountv2:
                return 1199;
            case UnlimitedPackTest:
                return 99;
        }
        return 199;
    }

    protected float getPackIAPAmountF(BuyPackType packType) {
        switch (packType) {
            case Dollar5Packv2:
                return 4.99f;
            case Dollar10Packv2:
                return 7.99f;
            case UnlimitedPackv2:
                return 14.99f;
            case UnlimitedPackDiscountv2:
                return 11.99f;
            case UnlimitedPackTest:
                return 0.99f;
        }
        return 1.99f;
    }

    /**
     * The same hundredfold pairing applies here: 99 in this method and 0.99f in the next.
     */
    protected int getNoAdsIAPAmountI() {
        return 99;
    }

    protected float getNoAdsIAPAmountF() {
        return 0.99f;
    }

    @Override
    protected boolean isShowAds() {
        // Negates the stored no-ads preference, so ads show until that flag is set.
        return !HexApp.getApp().getAdPrefs().isNoAdsEnabled();
    }
}
