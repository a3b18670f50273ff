/*
 * Holds the minimum and current app version strings, built from a server response, from two
 * explicit values, or from a stored JSONObject. toJSONObject writes the same min_version and
 * current_version keys that the JSONObject constructor reads, so a value saved by AppDataStore can
 * be rebuilt from preferences. The fields are final, so each instance keeps the values it was
 * built with.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.data.json.JsonConvertible;

public class AppConfiguration implements JsonConvertible {
    public static ResponseBody.Converter<AppConfiguration> CONVERTER = new ResponseBody.Converter<AppConfiguration>() {
        @Override
        public AppConfiguration convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new AppConfiguration(response);
        }
    };

    private final String minVersion;
    private final String currentVersion;

    /**
     * Both keys go through getString, so a response missing either one raises
     * ResponseBodyException rather than leaving a field null.
     */
    public AppConfiguration(ResponseBody response) throws ResponseBody.ResponseBodyException {
        this.minVersion = response.getString("min_version");
        this.currentVersion = response.getString("current_version");
    }

    /**
     * Used by AppDataStore.makeAppConfiguration after it has collected both values from a
     * Configuration list.
     */
    public AppConfiguration(String minVersion, String currentVersion) {
        this.minVersion = minVersion;
        this.currentVersion = currentVersion;
    }

    /**
     * Restores a stored copy; JSONObject.getString throws JSONException when a key is absent,
     * which AppDataStore catches and logs.
     */
    public AppConfiguration(JSONObject jsonObject) throws JSONException {
        this.minVersion = jsonObject.getString("min_version");
        this.currentVersion = jsonObject.getString("current_version");
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("min_version", minVersion);
        jsonObject.put("current_version", currentVersion);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "AppConfiguration{" +
                "currentVersion='" + currentVersion + '\'' +
                ", minVersion='" + minVersion + '\'' +
                '}';
    }
}
