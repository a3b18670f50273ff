/*
 * Holds a single key string that comes either from a response body's data field or from a
 * previously saved JSON object; toJSONObject writes it back under key, the name the JSON
 * constructor reads, so saving and reloading keep the same value.
 */
package com.lanlalor.lanlalor.model.oftento;

import com.leo.commonlib.network.response.ResponseBody;

import app.common.data.json.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public class OftentoUser implements JsonConvertible {
    public static final ResponseBody.Converter<OftentoUser> CONVERTER = new ResponseBody.Converter<OftentoUser>() {
        @Override
        public OftentoUser convert(ResponseBody body) {
            return new OftentoUser(body);
        }
    };

    private final String key;

    /**
     * Package-private, so outside code builds instances from a response only through CONVERTER.
     */
    OftentoUser(ResponseBody body) {
        this.key = body.optString("data", null);
    }

    public OftentoUser(JSONObject json) throws JSONException {
        this.key = json.optString("key", null);
    }

    public String getKey() {
        return key;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", key);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "OftentoUser{" +
                "key='" + key + '\'' +
                '}';
    }
}
