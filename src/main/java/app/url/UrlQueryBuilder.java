/*
 * Builds a query string by joining UTF-8 form-encoded key=value pairs with '&', so add("a
 * b","x@y") then add("k","v") gives "a+b=x%40y&k=v".
 */
package app.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlQueryBuilder {

  private String query = "";

  private void appendPair(String key, String param) {
    try {
      query += URLEncoder.encode(key, "UTF-8");
      query += "=";
      query += URLEncoder.encode(param, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform is required to support UTF-8, so this branch is not expected to run.
      throw new RuntimeException("Broken VM does not support UTF-8");
    }
  }

  public void add(String key, String value) {
    if (query.length() > 0) {
      query += "&";
    }
    appendPair(key, value);
  }

  public String getQuery() {
    return query;
  }

  @Override public String toString() {
    return getQuery();
  }
}
