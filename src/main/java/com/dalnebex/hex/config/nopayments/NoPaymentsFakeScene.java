/*
 * Dims the screen with a centred, semi-transparent rectangle and stops its own updates. It then
 * logs that the video-hints screen opened and passes itself to the activity's showVideoAds.
 */
package com.dalnebex.hex.config.nopayments;

import com.flurry.android.FlurryAgent;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GameScene;

import org.andengine.entity.primitive.Rectangle;

public class NoPaymentsFakeScene extends BaseScene {

    /**
     * Opacity of the dimming rectangle, so the content underneath stays partly visible.
     */
    private static final float BG_ALPHA = 0.7f;

    public NoPaymentsFakeScene(GameActivity activity, GameScene gameScene) {
        super(activity);
        initBackground();
        setIgnoreUpdate(true);
        FlurryAgent.logEvent("VideoHints_Opened");
        getActivity().showVideoAds(this);
    }

    private void initBackground() {
        setBackgroundEnabled(false);
        Rectangle transparentRect = getTextures().getRectangle(BG_ALPHA);
        transparentRect.setPosition(getGM().getDisplayHalfWidth(), getGM().getDisplayHalfHeight());
        attachChild(transparentRect);
    }

}
