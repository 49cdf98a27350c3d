/*
 * Read-only content provider that exports the player's progress as key/value string rows. query
 * reads the ad flag, hint count, completed levels and saved level states from SharedPreferences.
 * Insert, update and delete change nothing, and getType returns null.
 */
package com.dalnebex.hex.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.utils.prefs.AdPrefs;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;

public class ProgressContentProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    // Special provider for exporting app data
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Constructing SaveStateUtils loads the whole saved-state list from its preferences file.
        SaveStateUtils saveState = new SaveStateUtils(
                getContext().getSharedPreferences(SaveStateUtils.PREFS_NAME, Context.MODE_PRIVATE));

        ProgressPrefs progressPrefs = new ProgressPrefs(getContext()
                .getSharedPreferences(HexApp.getLocalGameActivityName(getContext()), Context.MODE_PRIVATE));

        // AdPrefs and ProgressPrefs read the same preferences file, named after the local game
        // activity.
        AdPrefs adPrefs = new AdPrefs(getContext()
                .getSharedPreferences(HexApp.getLocalGameActivityName(getContext()), Context.MODE_PRIVATE));

        // Every row is a (key, value) pair of strings, and booleans and counts are converted with
        // toString.
        MatrixCursor mc = new MatrixCursor(new String[] { "key", "value" });

        mc.addRow(new Object[] { "no_ads", Boolean.toString(adPrefs.isNoAdsEnabled()) });
        mc.addRow(new Object[] { "hints", Integer.toString(progressPrefs.getHintsCount()) });

        // Pack 1 is checked for levels 1 to 151 and pack 2 for levels 1 to 121. A row is added
        // only for a level whose isLevelCompleted value is greater than 0, so unfinished levels
        // produce no row.
        for (int i = 1; i <= 151; i++) {
            if (progressPrefs.isLevelCompleted("1-" + Integer.toString(i)) > 0)
                mc.addRow(new Object[] { "level_completed_1-" + Integer.toString(i), Boolean.toString(true) });

            if (i <= 121 && progressPrefs.isLevelCompleted("2-" + Integer.toString(i)) > 0)
                mc.addRow(new Object[] { "level_completed_2-" + Integer.toString(i), Boolean.toString(true) });

        }

        int stateCount = saveState.getStateCount();
        // These keys use the same "state_list_" prefixes that SaveStateUtils uses for storage.
        mc.addRow(new Object[] { "state_list_size", Integer.toString(stateCount) });

        for (int i = 0; i < stateCount; i++) {
            SaveStateUtils.SavedState svState = saveState.getState(i);
            mc.addRow(new Object[] { "state_list_file_" + Integer.toString(i), svState.file });
            mc.addRow(new Object[] { "state_list_state_" + Integer.toString(i), svState.state });
        }

        return mc;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
