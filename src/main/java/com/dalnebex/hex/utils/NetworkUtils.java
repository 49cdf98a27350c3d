/*
 * Keeps a process-wide Date taken from a remote time service, and opens URIs in an external
 * viewer. getActualTime returns whatever updateActualDate last stored. Until a fetch succeeds,
 * that value is the epoch.
 */
package com.dalnebex.hex.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

public class NetworkUtils {

    private static final String TIME_URL = "https://games.example/common/time.php";
    /**
     * Date(0) is the epoch, and callers can treat it as meaning no server time has been received
     * yet.
     */
    private static Date actualDate = new Date(0);

    public static Date getActualTime() {
        return actualDate;
    }

    public static void updateActualDate() {
        AsyncTask<Void, Void, Void> updateTimeTask = new AsyncTask<Void, Void, Void> () {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    URL timeUrl = new URL(NetworkUtils.TIME_URL);

                    InputStream stream = null;
                    String timeStr;

                    try {
                        stream = timeUrl.openStream();
                        InputStreamReader is = new InputStreamReader(stream);
                        BufferedReader br = new BufferedReader(is);
                        // Only the first line of the response is read, and it is expected to hold
                        // a number of seconds.
                        timeStr = br.readLine();

                    } finally {
                        if (stream != null)
                            stream.close();
                    }

                    if (timeStr != null) {
                        // Long.decode also accepts a "0x" or leading-0 form. The seconds are
                        // multiplied by 1000 into milliseconds, so "1500" becomes 1500000 ms.
                        Long timeLong = Long.decode(timeStr);
                        timeLong = timeLong * 1000;
                        NetworkUtils.actualDate = new Date(timeLong);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }
        };

        AppUtils.runTask(updateTimeTask);
    }

    /**
     * Any exception from parsing or from starting the activity, such as no app handling the URI,
     * is printed and not rethrown.
     */
    public static void openExternalUri(Activity activity, String uri) {
        try {
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			activity.startActivity(open);
        } catch (Exception ex) {
			ex.printStackTrace();
		}

    }



}
