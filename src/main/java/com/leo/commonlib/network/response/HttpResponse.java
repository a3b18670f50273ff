/*
 * Holds an HTTP status code, response headers and raw body bytes, with a helper that decodes the
 * body as text.
 */
package com.leo.commonlib.network.response;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpResponse {

    private final int statusCode;
    private final byte[] data;
    private final Map<String, List<String>> headers;

    public HttpResponse(final int statusCode, final Map<String, List<String>> headers, final byte[] data) {

        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    public HttpResponse(final int statusCode, final byte[] data) {

        this.statusCode = statusCode;
        this.data = data;
        // Uses an empty map rather than null so getHeaders callers can iterate without a null
        // check.
        this.headers = new ConcurrentHashMap<>();
    }

    public byte[] getData() {

        return data;
    }

    public Map<String, List<String>> getHeaders() {

        return headers;
    }

    public int getHttpStatusCode() {

        return statusCode;
    }

    /**
     * Returns null when there is no body; otherwise decodes the bytes with the platform default
     * charset.
     */
    public String getStringData() {

        if (data == null) {

            return null;
        }

        return new String(data);
    }
}
