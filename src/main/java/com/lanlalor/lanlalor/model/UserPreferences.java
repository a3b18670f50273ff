/*
 * A process-wide singleton over a PreferenceStore named PREF_KEY_USER_DATA. It reads and writes
 * the app's stored version code and selected tab index.
 */
package com.lanlalor.lanlalor.model;

import com.lanlalor.lanlalor.GlobalApplication;

import app.url.PreferenceStore;

public class UserPreferences {
    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static final UserPreferences instance = new UserPreferences();
    }


    public static UserPreferences getInstance() {
        return InstanceHolder.instance;
    }


    private final PreferenceStore prefs;


    private UserPreferences() {
        prefs = new PreferenceStore(GlobalApplication.getInstance(), "PREF_KEY_USER_DATA");
        prefs.reloadAll();
    }


    public int getCurrentVersionCode() {
        return prefs.getInt("PREF_KEY_CURRENT_VERSION_CODE");
    }


    public int getSelectedTabIndex() {
        return prefs.getInt("PREF_KEY_SELECTED_TAB_INDEX");
    }


    /**
     * Calls clearAll on the store, which affects both values kept here.
     */
    public void resetAll() {
        prefs.clearAll();
    }


    public void setCurrentVersionCode(int versionCode) {
        prefs.put("PREF_KEY_CURRENT_VERSION_CODE", versionCode);
    }


    public void setSelectedTabIndex(int tabIndex) {
        prefs.put("PREF_KEY_SELECTED_TAB_INDEX", tabIndex);
    }

}
