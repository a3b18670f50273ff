/*
 * Keeps app-wide settings (app version configuration, push permission flag and push token) in a
 * PreferenceStore named PREF_KEY_APP_DATA and exposes them through one shared instance. The
 * version configuration is also cached in memory: makeAppConfiguration sets the cache and persists
 * it, and getAppConfiguration fills the cache from preferences on first use. The other values are
 * read and written directly through the store on each call.
 */
package com.lanlalor.lanlalor.model;

import com.lanlalor.lanlalor.GlobalApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import app.url.PreferenceStore;

public class AppDataStore {
    private final PreferenceStore preferences;
    private AppConfiguration appConfiguration;

    /**
     * Private so that the single instance comes from InstanceHolder; reloadAll runs once here,
     * when that instance is created.
     */
    private AppDataStore() {
        GlobalApplication application = GlobalApplication.getInstance();
        this.preferences = new PreferenceStore(application, "PREF_KEY_APP_DATA");
        this.preferences.reloadAll();
    }

    public static AppDataStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the cached value when present; otherwise it parses the stored JSON and caches the
     * result.
     */
    public AppConfiguration getAppConfiguration() {
        if (appConfiguration != null) {
            return appConfiguration;
        }

        JSONObject jsonObject = preferences.getJSONObject("PREF_KEY_APP_CONFIGURATION");
        if (jsonObject != null) {
            try {
                appConfiguration = new AppConfiguration(jsonObject);
            } catch (JSONException e) {
                Logger.w(e);
            }
        }
        // Null when nothing is stored or parsing failed; because the field stays null, the next
        // call tries the preferences again.
        return appConfiguration;
    }

    public boolean getPushAllowed() {
        return preferences.getBoolean("PREF_KEY_PUSH_ALLOWED");
    }

    /**
     * 로컬에 저장된 푸시 전송용 토큰의 값을 읽어온다.
     *
     * @return 로컬에 저장된 토큰 값.
     */
    public String getPushToken() {
        return preferences.getString("PREF_KEY_PUSH_TOKEN");
    }

    /**
     * 현재 애플리케이션 설정 값을 저장한다.
     *
     * @param configurations 애플리케이션에서 사용할 설정 값
     */
    public void makeAppConfiguration(List<Configuration> configurations) {
        // Scans the whole list and matches names case-insensitively, so a later entry with the
        // same name overrides an earlier one; entries with a null name are skipped.
        String minVersion = null, currentVersion = null;
        for (Configuration p : configurations) {
            if (p.getName() != null) {
                if (p.getName().equalsIgnoreCase("min_version")) {
                    minVersion = p.getValue();
                }
                if (p.getName().equalsIgnoreCase("current_version")) {
                    currentVersion = p.getValue();
                }
            }
        }

        // Updates cache and storage only if both versions were found. For example,
        // [min_version=1.0, CURRENT_VERSION=1.2] stores (1.0, 1.2), while a list with only
        // min_version leaves the previous configuration untouched.
        if (minVersion != null && currentVersion != null) {
            this.appConfiguration = new AppConfiguration(minVersion, currentVersion);
            preferences.put("PREF_KEY_APP_CONFIGURATION", appConfiguration);
        }
    }

    public void resetAll() {
        preferences.clearAll();
    }

    public void setPushAllowed(boolean pushAllowed) {
        preferences.put("PREF_KEY_PUSH_ALLOWED", pushAllowed);
    }

    /**
     * 디바이스 토큰 값을 로컬에 저장한다.
     *
     * @param value 디바이스 토큰 값
     */
    public void setPushToken(String value) {
        preferences.put("PREF_KEY_PUSH_TOKEN", value);
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        static final AppDataStore instance = new AppDataStore();
    }
}
