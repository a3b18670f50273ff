/*
 * Collects request parameters as string key/value pairs, turning booleans, numbers, string lists
 * and Bundle entries into text. build hands back the same backing map, not a copy, so later add
 * calls still change it.
 */
package app.params;

import android.os.Bundle;

import app.log.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParamBuilder {

  protected Map<String, String> params;

  public ParamBuilder() {
    super();
    // ConcurrentHashMap rejects null keys and values, so adding a null String throws
    // NullPointerException, and a repeated key overwrites the earlier value.
    this.params = new ConcurrentHashMap<>();
  }

  public ParamBuilder add(String key, String value) {
    params.put(key, value);
    return this;
  }

  public ParamBuilder add(String key, boolean value) {
    params.put(key, value + "");
    return this;
  }

  public ParamBuilder add(String key, long value) {

    params.put(key, value + "");
    return this;
  }

  public ParamBuilder add(String key, int value) {
    params.put(key, value + "");
    return this;
  }

  /**
   * Joins the items with commas inside brackets and does no quoting, so ["a","b"] becomes "[a,b]"
   * and an empty list becomes "[]".
   */
  public ParamBuilder add(String key, List<? extends String> values) {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    int lastIndex = values.size() - 1;
    for (int i = 0; i <= lastIndex; i++) {
      sb.append(values.get(i));
      if (i != lastIndex) {
        sb.append(",");
      }
    }
    sb.append("]");

    params.put(key, sb.toString());

    return this;
  }

  public ParamBuilder add(Bundle bundle) {
    Object value;
    for (String key : bundle.keySet()) {
      value = bundle.get(key);
      if (value instanceof String) {
        this.add(key, (String) value);
      } else if (value instanceof Long) {
        this.add(key, (Long) value);
      } else if (value instanceof Integer) {
        this.add(key, (Integer) value);
      } else if (value instanceof Boolean) {
        this.add(key, (Boolean) value);
      } else if (value instanceof List) {
        this.add(key, (List<String>) value);
      } else {
        // A null bundle value matches no branch above and lands here.
        throw new IllegalStateException(
            "UnSupported Type Param" +
                ", key=" + key +
                ", value=%s" + value
        );
      }
    }

    return this;
  }

  public Map<String, String> build() {
    Logger.d("++ params : " + params);
    return params;
  }

}
