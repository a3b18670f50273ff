/*
 * Base for HTTP request specs. The constructor builds an absolute URL from the subclass's scheme
 * and host plus the given path, and the getters give the HTTP layer the method, params, multipart
 * items and default headers. For GET requests getUrl appends the params as a query string, while
 * other methods leave them in getParams.
 */
package app.params.request;

import android.os.Build;

import lib.core.app.http.RequestSpec;
import lib.core.app.http.multipart.MultiPartItem;
import app.uri.UriBuilder;
import app.url.UrlQueryBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRequest implements RequestSpec {

  public static final String GET = "GET";
  public static final String PUT = "PUT";
  public static final String POST = "POST";
  public static final String DELETE = "DELETE";

  public static final String OS_ANDROID = "android";
  protected final String url;
  protected final Map<String, String> params;
  protected final List<MultiPartItem> multiPartList;

  public BaseRequest(String url, Map<String, String> params) {
    String host = getHost(url);
    String scheme = getScheme();
    String apiUrl = buildUrl(scheme, host, url);

    // keep '@' and ':' unescaped in the final url
    this.url = apiUrl.replace("%40", "@").replace("%3A", ":");
    // A null map becomes an immutable empty map, so params is never null afterward.
    this.params = (params == null) ? Collections.<String, String>emptyMap() : params;
    this.multiPartList = Collections.emptyList();
  }

  public BaseRequest(String url, Map<String, String> params, List<MultiPartItem> multiPartList) {
    String host = getHost(url);
    String scheme = getScheme();
    String apiUrl = buildUrl(scheme, host, url);

    // Applies the same '@' and ':' unescaping as the other constructor.
    this.url = apiUrl.replace("%40", "@").replace("%3A", ":");
    this.params = (params == null) ? Collections.<String, String>emptyMap() : params;
    // Unlike the other constructor, this one stores the given list as is, including null.
    this.multiPartList = multiPartList;
  }

  protected static String buildUrl(String scheme, String host, String path) {
    return UriBuilder.buildUri(scheme, host, path).toString();
  }

  public abstract String getScheme();

  public abstract String getLanlalorApiHost();

  public abstract String getLanlalorMediaApiHost();

  public abstract String getOpinetApiHost();

  public abstract String getHost(String now);

  @Override
  public abstract String getMethod();

  @Override
  public String getUrl() {
    String method = getMethod();
    String url = this.url;
    if (method.equals(GET) && params != null) {
      UrlQueryBuilder queryBuilder = new UrlQueryBuilder();
      for (String key : params.keySet()) {
        queryBuilder.add(key, params.get(key));
      }

      String query = queryBuilder.toString();
      url = url + "?" + query;
    }
    return url;
  }

  @Override
  public String getBodyEncoding() {
    return "UTF-8";
  }

  @Override
  public Map<String, String> getParams() {
    return params;
  }

  @Override
  public List<MultiPartItem> getMultiPartList() {
    return multiPartList;
  }

  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    if (!headers.containsKey("Content-Type")) {
      headers.put("Content-Type", "application/x-www-form-urlencoded");
    }
    if (!headers.containsKey("Accept")) {
      headers.put("Accept", "*/*");
    }

    if (!headers.containsKey("User-Agent"))
      headers.put("User-Agent", userAgent());

    return headers;
  }

  /**
   * Produces "os/android-" plus the SDK level and a trailing space, for example "os/android-30 "
   * on API level 30.
   */
  private String userAgent() {
    StringBuilder sb = new StringBuilder();
    sb.append("os/")
        .append(OS_ANDROID)
        .append("-")
        .append(Build.VERSION.SDK_INT)
        .append(" ")
    ;

    return sb.toString();
  }
}
