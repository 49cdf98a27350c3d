/*
 * Tests SaveStateUtils against real shared preferences under a plain Application. A fresh instance
 * is built from the same prefs to show what was persisted. States are kept under index-suffixed
 * keys next to a stored list size.
 */
package com.dalnebex.hex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveStateUtilsTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SaveStateUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void newestStateComesFirstAndAKnownFileIsReplacedInPlace() {
        SaveStateUtils states = new SaveStateUtils(prefs());
        states.addState("1-1", "a");
        states.addState("1-2", "b");
        // Adds put the newest at index 0, so after a and b the list is 1-2, 1-1. Re-adding 1-1
        // replaces its text at index 1 without moving it, which is why getLastState still gives
        // 1-2.
        states.addState("1-1", "c");

        SaveStateUtils reloaded = new SaveStateUtils(prefs());
        assertEquals(2, reloaded.getStateCount());
        assertEquals("1-2", reloaded.getLastState().file);
        assertEquals("c", reloaded.getState("1-1").state);
        assertEquals("1-1", reloaded.getState(1).file);
    }

    @Test
    public void removedStateLeavesNoKeysBehind() {
        SaveStateUtils states = new SaveStateUtils(prefs());
        states.addState("1-1", "a");
        states.addState("1-2", "b");
        states.removeState("1-2");

        // Removing one of two states drops the stored size to 1 and deletes the index-1 key rather
        // than leaving it past the end.
        assertEquals(1, prefs().getInt(SaveStateUtils.STATE_LIST_SIZE_KEY, -1));
        assertEquals(false, prefs().contains(SaveStateUtils.STATE_LIST_FILE_KEY + "1"));
        assertNull(new SaveStateUtils(prefs()).getState("1-2"));
    }
}
