/*
 * Keeps an ordered list of (file, state) string pairs in memory and mirrors it to
 * SharedPreferences as indexed keys plus a size count. The constructor loads the stored list. Each
 * addState or removeState then rewrites every stored entry, so index 0 in preferences always
 * matches the head of the list. New entries go to the front, so the most recently added file comes
 * first.
 */
package com.dalnebex.hex.utils;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SaveStateUtils {

    /**
     * This is a non-static inner class, so instances can only be created through a SaveStateUtils
     * object.
     */
    public class SavedState {
        public String file = null;
        public String state = null;

        public SavedState(String file, String state) {
            this.file = file;
            this.state = state;
        }
    }

    public static final String STATE_LIST_SIZE_KEY = "state_list_size";
    public static final String STATE_LIST_FILE_KEY = "state_list_file_";
    public static final String STATE_LIST_STATE_KEY = "state_list_state_";

    public static final String PREFS_NAME = "hex_savestateprefs";
    private SharedPreferences preferences = null;

    private List<SavedState> levelStates = null;


    public SaveStateUtils(SharedPreferences preference) {
        preferences = preference;
        levelStates = new ArrayList<SavedState>();
        this.loadStates();
    }

    public boolean hasSavedState() {
        return levelStates.size() > 0;
    }

    /**
     * An empty list makes ArrayList.get throw IndexOutOfBoundsException, so check hasSavedState
     * first.
     */
    public SavedState getLastState() {
        return levelStates.get(0);
    }

    public int getStateCount() {
        return levelStates.size();
    }

    public SavedState getState(String file) {
        for (SavedState state : levelStates) {
            // This is a linear scan that returns the first entry whose file matches, or null if
            // none does.
            if (state.file.equals(file)) {
                return state;
            }
        }

        return null;
    }

    public SavedState getState(int index) {
        return index < levelStates.size() ? levelStates.get(index) : null;
    }

    /**
     * An existing file has its state updated in place and keeps its position, while a new file is
     * inserted at index 0. For example, [a, b] plus c gives [c, a, b], and adding a again leaves
     * [c, a, b] with a's state updated.
     */
    public void addState(String file, String state) {

        boolean replaced = false;
        for (SavedState svState : levelStates) {
            if (svState.file.equals(file)) {
                svState.state = state;
                replaced = true;
                break;
            }
        }

        if (!replaced)
            levelStates.add(0, new SavedState(file, state));

        this.saveStates();
    }

    /**
     * Only the first match is removed, and the list is saved even when nothing matched.
     */
    public void removeState(String file) {

        for (int i = 0; i < levelStates.size(); i++) {
            if (levelStates.get(i).file.equals(file)) {
                levelStates.remove(i);
                break;
            }
        }

        this.saveStates();
    }

    private void loadStates() {
        levelStates.clear();

        int stateListSize = this.getStatesSize();
        for (int i = 0; i < stateListSize; i++) {
            // A missing key reads as "", so a size count larger than the stored entries produces
            // entries with empty file and state.
            levelStates.add(new SavedState(this.preferences.getString(STATE_LIST_FILE_KEY + Integer.toString(i), ""),
                    this.preferences.getString(STATE_LIST_STATE_KEY + Integer.toString(i), "")));
        }

    }

    private void saveStates() {
        // The old keys are removed first, using the old stored size, so a shorter list leaves no
        // stale entries behind. For example, going from 3 entries to 2 drops index 2.
        clearStates();

        SharedPreferences.Editor prefsEditor = preferences.edit();
        for (int i = 0; i < levelStates.size(); i++) {
            SavedState savedState = levelStates.get(i);
            prefsEditor.putString(STATE_LIST_FILE_KEY + Integer.toString(i), savedState.file);
            prefsEditor.putString(STATE_LIST_STATE_KEY + Integer.toString(i), savedState.state);
        }

        // commit writes synchronously. The size is written only after the entries are stored.
        prefsEditor.commit();
        this.setStatesSize(levelStates.size());
    }

    private void clearStates() {
        int size = this.getStatesSize();

        SharedPreferences.Editor prefsEditor = preferences.edit();
        for (int i = 0; i < size; i++) {
            prefsEditor.remove(STATE_LIST_FILE_KEY + Integer.toString(i));
            prefsEditor.remove(STATE_LIST_STATE_KEY + Integer.toString(i));
        }
        prefsEditor.commit();

        this.setStatesSize(0);
    }

    private int getStatesSize() {
        return preferences.getInt(STATE_LIST_SIZE_KEY, 0);
    }

    private void setStatesSize(int newSize) {
        // This is a separate editor and commit from the entry writes, so the size is stored on its
        // own.
        preferences.edit().putInt(STATE_LIST_SIZE_KEY, newSize).commit();
    }




}
