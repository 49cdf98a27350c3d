// Stand-in for the Crashlytics kit: reports nothing, logs its creation.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    public Crashlytics() { Log.i("Crashlytics", "Crashlytics kit created"); }
}
