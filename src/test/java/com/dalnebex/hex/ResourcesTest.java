/*
 * Checks that string and array resources resolve through the R ids. It formats common_upgraded
 * with 3 and requires a non-empty common_notifications array.
 */
package com.dalnebex.hex;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plain Application set below replaces the manifest's HexApp, so the app's own startup does
 * not run for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void stringsAndArraysResolveThroughTheCommittedIds() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertTrue(res.getString(R.string.common_upgraded, 3).contains("3"));
        assertTrue(res.getStringArray(R.array.common_notifications).length > 0);
    }
}
