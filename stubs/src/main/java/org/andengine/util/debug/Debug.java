// Stand-in for AndEngine's Debug: log lines go to android.util.Log.
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
    public static void i(String pTag, String pMessage) {
        Log.i(pTag, pMessage);
    }
}
