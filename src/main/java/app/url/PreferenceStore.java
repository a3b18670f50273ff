/*
 * Getters read only the map, never the file, so stored values stay invisible until reloadAll has
 * run; the constructor opens the preferences but loads nothing. Every put and remove changes the
 * map first and then queues an asynchronous apply, so a later read sees the change at once.
 * Methods that touch the map are synchronized on the store, and the double and JSON variants go
 * through synchronized ones.
 */
package app.url;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.data.json.JsonConvertible;
import app.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Named SharedPreferences with an in-memory copy that reloadAll fills. Doubles are kept as their
 * long bits, JSON values as text. An absent key reads as null, 0 or false.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;
    /**
     * Mirror of what is stored, keyed like the file; the getters cast its values back to the type
     * each put wrote.
     */
    private final Map<String, Object> values = new HashMap<>();

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public synchronized void reloadAll() {
        // Clearing first drops keys that were removed from the file since the last load.
        values.clear();
        values.putAll(preferences.getAll());
    }

    public synchronized void clearAll() {
        values.clear();
        preferences.edit().clear().apply();
    }

    public synchronized void remove(String key) {
        values.remove(key);
        preferences.edit().remove(key).apply();
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
        preferences.edit().putString(key, value).apply();
    }

    public synchronized void put(String key, int value) {
        values.put(key, value);
        preferences.edit().putInt(key, value).apply();
    }

    public synchronized void put(String key, long value) {
        values.put(key, value);
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, double value) {
        // Raw bits keep NaN and -0.0 exact; the entry is an ordinary long, so getLong on the same
        // key returns the bit pattern, not the number.
        put(key, Double.doubleToRawLongBits(value));
    }

    public synchronized void put(String key, boolean value) {
        values.put(key, value);
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, JsonConvertible value) {
        try {
            // If toJSONObject throws, nothing is written and the key keeps its old value.
            put(key, value.toJSONObject().toString());
        } catch (JSONException e) {
            Logger.w(e);
        }
    }

    public void put(String key, List<? extends JsonConvertible> list) {
        try {
            JSONArray array = new JSONArray();
            // One element that fails to convert aborts the whole list, and the key keeps its
            // previous value.
            for (JsonConvertible value : list) {
                array.put(value.toJSONObject());
            }
            put(key, array.toString());
        } catch (JSONException e) {
            Logger.w(e);
        }
    }

    public synchronized String getString(String key) {
        // The key must be absent or hold a String written by a put; any other stored type fails
        // the cast.
        return (String) values.get(key);
    }

    public synchronized int getInt(String key) {
        Object value = values.get(key);
        // Any Number is accepted, so a long stored here is narrowed by intValue; for example
        // 4294967297L reads back as 1.
        return value == null ? 0 : ((Number) value).intValue();
    }

    public synchronized long getLong(String key) {
        Object value = values.get(key);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public double getDouble(String key) {
        // An absent key gives bits 0, which is 0.0.
        return Double.longBitsToDouble(getLong(key));
    }

    public synchronized boolean getBoolean(String key) {
        Object value = values.get(key);
        return value != null && (Boolean) value;
    }

    /**
     * Null when the key is absent or its text is not a JSON object.
     */
    public JSONObject getJSONObject(String key) {
        String text = getString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Logger.w(e);
            return null;
        }
    }

    /**
     * Null when the key is absent or its text is not a JSON array of objects.
     */
    public List<JSONObject> getJSONObjectArrayList(String key) {
        String text = getString(key);
        if (text == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            List<JSONObject> list = new ArrayList<>();
            // An empty array yields an empty list; an element that is not an object makes
            // getJSONObject throw, and the whole result becomes null.
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
            return list;
        } catch (JSONException e) {
            Logger.w(e);
            return null;
        }
    }
}
