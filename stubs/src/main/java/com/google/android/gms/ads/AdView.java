// Stand-in for the AdMob SDK's banner view: an empty view that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest request) {}

    /** Test-only: whether the last of pause and resume was pause. */
    public boolean paused;

    public void resume() { paused = false; }

    public void pause() { paused = true; }

    public void destroy() {}
}
