/*
 * Wraps an org.json array from a response and gives typed, index-based access to its elements.
 * Every lookup goes through getValueAt, which turns a missing value into NoSuchElementException;
 * the typed getters cast the value and rethrow any failure as ResponseBodyException. getBody and
 * toConvertedList turn object elements into ResponseBody instances, the latter mapping each one
 * through a converter.
 */
package com.leo.commonlib.network.response;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseArray {

    private final JSONArray array;

    public ResponseArray(final JSONArray array) throws ResponseBody.ResponseBodyException {

        if (array == null) {

            throw new ResponseBody.ResponseBodyException();
        }

        this.array = array;
    }

    /**
     * Decodes the bytes with the platform default charset before parsing; malformed JSON surfaces
     * as ResponseBodyException with the JSONException as its cause.
     */
    public ResponseArray(final byte[] bytes) throws ResponseBody.ResponseBodyException {

        if (bytes == null) {

            throw new ResponseBody.ResponseBodyException();
        }

        try {

            this.array = new JSONArray(new String(bytes));
        } catch (JSONException e) {

            throw new ResponseBody.ResponseBodyException(e);
        }
    }

    /**
     * JSONArray.get throws JSONException for an index with no value; it is swallowed here so that
     * case and a null result both end as NoSuchElementException.
     */
    private Object getValueAt(final int i) {

        Object object = null;

        try {

            object = array.get(i);
        } catch (JSONException ignored) {

        }

        if (object == null) {

            throw new NoSuchElementException();
        } else {

            return object;
        }
    }

    // declares no exception, so the checked ResponseBodyException is thrown unchecked
    public ResponseBody getBody(final int i) {

        try {

            // A non-object element fails this cast and is wrapped by the second catch; exceptions
            // from the ResponseBody constructor pass through unwrapped.
            return new ResponseBody((JSONObject) getValueAt(i));
        } catch (ResponseBody.ResponseBodyException e) {

            throw sneakyThrow(e);
        } catch (Exception e) {

            throw sneakyThrow(new ResponseBody.ResponseBodyException(e));
        }
    }

    public Boolean getBoolean(final int i) throws ResponseBody.ResponseBodyException {

        try {

            return (Boolean) getValueAt(i);
        } catch (Exception e) {

            throw new ResponseBody.ResponseBodyException(e);
        }
    }

    public int getInt(final int i) throws ResponseBody.ResponseBodyException {

        try {

            // Only values held as Integer pass; a number held as Long or Double fails the cast and
            // is reported as ResponseBodyException.
            return (Integer) getValueAt(i);
        } catch (Exception e) {

            throw new ResponseBody.ResponseBodyException(e);
        }
    }

    /**
     * Returns an empty list for an empty array; a single non-object element fails the whole call.
     */
    public List<JSONObject> getJsonArrayList() throws ResponseBody.ResponseBodyException {

        List<JSONObject> responseBodyList = new ArrayList<>();

        try {

            if (array.length() > 0) {

                for (int i = 0; i < array.length(); i++) {

                    JSONObject obj = (JSONObject) array.get(i);
                    responseBodyList.add(obj);
                }
            }

            return responseBodyList;

        } catch (Exception e) {

            throw new ResponseBody.ResponseBodyException(e);
        }
    }

    public long getLong(final int i) throws ResponseBody.ResponseBodyException {

        try {

            Object obj = getValueAt(i);

            // Widens Integer so small numbers work, e.g. 42 held as Integer returns 42L; the
            // exception thrown for any other type is caught below and wrapped once more.
            if (obj instanceof Integer) {

                return (int) obj;
            } else if (obj instanceof Long) {

                return (long) obj;
            } else {

                throw new ResponseBody.ResponseBodyException();
            }
        } catch (Exception e) {

            throw new ResponseBody.ResponseBodyException(e);
        }
    }

    public String getString(final int i) throws ResponseBody.ResponseBodyException {

        try {

            return (String) getValueAt(i);
        } catch (Exception e) {

            throw new ResponseBody.ResponseBodyException(e);
        }
    }

    public int length() {

        return array.length();
    }

    public <T> List<T> toConvertedList(final ResponseBody.Converter<T> converter) throws ResponseBody.ResponseBodyException {

        List<T> convertedList = new ArrayList<>();

        int length = array.length();

        for (int i = 0; i < length; i++) {

            // getBody throws its ResponseBodyException unchecked, so a bad element ends the loop
            // and the caller gets no partial list.
            convertedList.add(converter.convert(getBody(i)));
        }

        return convertedList;
    }

    @Override
    public String toString() {

        return array.toString();
    }

    /**
     * T is inferred as RuntimeException at call sites, so a checked exception can be thrown where
     * none is declared, and the erased cast checks nothing at run time. The return type lets
     * callers write throw sneakyThrow(e) so the compiler sees control end there.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {

        throw (T) thrown;
    }
}
