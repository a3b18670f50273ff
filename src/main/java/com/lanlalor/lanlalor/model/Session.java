/*
 * Holds one token string and converts it to and from a JSON object with a single token field.
 */
package com.lanlalor.lanlalor.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.data.json.JsonConvertible;

/**
 * Session은 로그인 토큰을 가지고 있는 Model이다.
 */
public class Session implements JsonConvertible {
    private final String token;

    public Session(String token) {
        // null and an empty string are both accepted, and hasToken reports either as no token.
        this.token = token;
    }

    public Session(JSONObject obj) throws JSONException {
        // A missing token stays null rather than an empty string; hasToken treats null and ""
        // alike.
        this.token = obj.optString("token", null);
    }

    public String getToken() {
        return token;
    }

    /**
     * False for both null and empty tokens.
     */
    public boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // org.json drops a key whose value is null, so a null token writes {} and reads back as
        // null through the JSON constructor.
        obj.put("token", token);
        return obj;
    }

    @Override
    public String toString() {
        return "Session{" +
                "token='" + token + '\'' +
                '}';
    }
}
