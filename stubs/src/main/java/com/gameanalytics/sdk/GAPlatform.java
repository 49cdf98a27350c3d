// Stand-in for the GameAnalytics SDK's platform setup: sends nothing, logs each call.
package com.gameanalytics.sdk;

import android.content.Context;
import android.util.Log;

public final class GAPlatform {
    private GAPlatform() {}

    public static void initializeWithContext(Context context) { Log.i("GameAnalytics", "initializeWithContext"); }
}
