/*
 * Wraps one org.json object and turns its lookups into typed reads. Strict get* reads convert any
 * JSONException into the checked ResponseBodyException, while opt* reads fall back to a default.
 * Nested objects and arrays are wrapped again as ResponseBody and ResponseArray. Converter
 * implementations turn a body into a model, and the *Converted* methods combine these: fetch a
 * nested object or array by key, then run the converter on each body.
 */
package com.leo.commonlib.network.response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object from a response. get* throw ResponseBodyException when the key is absent or its
 * value has the wrong type; opt* return the given default when the key is absent or null.
 */
public class ResponseBody {

    private final JSONObject json;

    /**
     * Rejects null up front so every other method can use json without checking it.
     */
    public ResponseBody(final JSONObject json) throws ResponseBodyException {

        if (json == null) {

            throw new ResponseBodyException();
        }

        this.json = json;
    }

    public ResponseBody(final byte[] bytes) throws ResponseBodyException {

        // Null bytes skip parsing and reach the null check of the other constructor, which throws
        // ResponseBodyException; otherwise the bytes are read as UTF-8.
        this(bytes == null ? null : parse(new String(bytes, StandardCharsets.UTF_8)));
    }

    // declares no exception, so a parse failure leaves as an undeclared ResponseBodyException
    public ResponseBody(final String text) {

        this.json = parse(text);
    }

    private static JSONObject parse(final String text) {

        try {

            return new JSONObject(text);
        } catch (Exception e) {

            throw ResponseArray.sneakyThrow(new ResponseBodyException(e));
        }
    }

    public boolean has(final String key) {

        return json.has(key);
    }

    /**
     * True both when the key is missing and when it holds JSON null.
     */
    private boolean isAbsent(final String key) {

        return json.isNull(key);
    }

    public String getString(final String key) throws ResponseBodyException {

        try {

            return json.getString(key);
        } catch (JSONException e) {

            throw new ResponseBodyException(e);
        }
    }

    public int getInt(final String key) throws ResponseBodyException {

        try {

            return json.getInt(key);
        } catch (JSONException e) {

            throw new ResponseBodyException(e);
        }
    }

    public long getLong(final String key) throws ResponseBodyException {

        try {

            return json.getLong(key);
        } catch (JSONException e) {

            throw new ResponseBodyException(e);
        }
    }

    public double getDouble(final String key) throws ResponseBodyException {

        try {

            return json.getDouble(key);
        } catch (JSONException e) {

            throw new ResponseBodyException(e);
        }
    }

    public boolean getBoolean(final String key) throws ResponseBodyException {

        try {

            return json.getBoolean(key);
        } catch (JSONException e) {

            throw new ResponseBodyException(e);
        }
    }

    public String optString(final String key, final String defaultValue) {

        // Checking isAbsent first makes a JSON null give defaultValue rather than text made from
        // the null value.
        return isAbsent(key) ? defaultValue : json.optString(key, defaultValue);
    }

    public int optInt(final String key, final int defaultValue) {

        // Unlike optString, the numeric and boolean opt reads pass straight to org.json, which
        // returns the default for a missing key, a JSON null or a value it cannot read as that
        // type.
        return json.optInt(key, defaultValue);
    }

    public long optLong(final String key, final long defaultValue) {

        return json.optLong(key, defaultValue);
    }

    public double optDouble(final String key, final double defaultValue) {

        return json.optDouble(key, defaultValue);
    }

    public boolean optBoolean(final String key, final boolean defaultValue) {

        return json.optBoolean(key, defaultValue);
    }

    /**
     * optJSONObject returns null both for a missing key and for a non-object value, and both cases
     * yield defaultValue.
     */
    public ResponseBody optBody(final String key, final ResponseBody defaultValue) throws ResponseBodyException {

        JSONObject object = json.optJSONObject(key);
        return object == null ? defaultValue : new ResponseBody(object);
    }

    private ResponseBody getBody(final String key) throws ResponseBodyException {

        try {

            return new ResponseBody(json.getJSONObject(key));
        } catch (JSONException e) {

            throw new ResponseBodyException(e);
        }
    }

    private ResponseArray getArray(final String key) throws ResponseBodyException {

        try {

            return new ResponseArray(json.getJSONArray(key));
        } catch (JSONException e) {

            throw new ResponseBodyException(e);
        }
    }

    public <T> T getConverted(final String key, final Converter<T> converter) throws ResponseBodyException {

        return converter.convert(getBody(key));
    }

    public <T> T optConverted(final String key, final Converter<T> converter, final T defaultValue) throws ResponseBodyException {

        // Only absence or JSON null falls back to the default; a key holding a non-object value,
        // or a converter failure, still throws.
        return isAbsent(key) ? defaultValue : getConverted(key, converter);
    }

    public <T> List<T> getConvertedList(final String key, final Converter<T> converter) throws ResponseBodyException {

        return getArray(key).toConvertedList(converter);
    }

    public <T> List<T> optConvertedList(final String key, final Converter<T> converter, final List<T> defaultValue) throws ResponseBodyException {

        // Same rule as optConverted: a present value that is not an array throws.
        return isAbsent(key) ? defaultValue : getConvertedList(key, converter);
    }

    /**
     * Each element goes through ResponseArray.getString; an empty array gives an empty list.
     */
    public List<String> getConvertedStringList(final String key) throws ResponseBodyException {

        ResponseArray array = getArray(key);
        List<String> list = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {

            list.add(array.getString(i));
        }

        return list;
    }

    /**
     * The *Data* methods read key inside the "data" object.
     */
    public <T> List<T> getConvertedDataList(final String key, final Converter<T> converter) throws ResponseBodyException {

        // Throws ResponseBodyException when "data" is missing or is not an object, before key is
        // looked up at all.
        return getBody("data").getConvertedList(key, converter);
    }

    public List<String> getConvertedDataStringList(final String key) throws ResponseBodyException {

        return getBody("data").getConvertedStringList(key);
    }

    public <T> List<T> getConvertedNestedList(final String object, final String key, final Converter<T> converter) throws ResponseBodyException {

        return getBody(object).getConvertedList(key, converter);
    }

    /**
     * Runs the converter on this whole body, for responses whose top level is the model itself;
     * the keyed overload does the same as getConverted.
     */
    public <T> T toConverted(final Converter<T> converter) throws ResponseBodyException {

        return converter.convert(this);
    }

    public <T> T toConverted(final String key, final Converter<T> converter) throws ResponseBodyException {

        return getConverted(key, converter);
    }

    @Override
    public String toString() {

        return json.toString();
    }

    public interface Converter<T> {

        T convert(ResponseBody body) throws ResponseBodyException;
    }

    /**
     * A checked exception, so every caller of get* and of a Converter must handle or declare it;
     * the cause holds the underlying exception when there is one.
     */
    public static class ResponseBodyException extends Exception {

        public ResponseBodyException() {

            super();
        }

        public ResponseBodyException(final Throwable cause) {

            super(cause);
        }
    }
}
