/*
 * Read by BaseHttpClient.request. getHeaders must never return null, and getParams must not be
 * null for a non-GET request without parts. getMultiPartList may be null.
 */
package lib.core.app.http;

import lib.core.app.http.multipart.MultiPartItem;

import java.util.List;
import java.util.Map;

/**
 * What BaseHttpClient sends. getUrl already holds the query string of a GET request.
 */
public interface RequestSpec {

    String getMethod();

    String getUrl();

    String getBodyEncoding();

    Map<String, String> getParams();

    List<MultiPartItem> getMultiPartList();

    Map<String, String> getHeaders();
}
