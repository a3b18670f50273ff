/*
 * Objects that render themselves as a JSONObject; rendering may throw JSONException.
 */
package app.common.data.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {

    JSONObject toJSONObject() throws JSONException;
}
