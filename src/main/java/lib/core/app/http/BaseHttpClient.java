/*
 * Performs one blocking request per call, on the calling thread. It opens the connection, applies
 * the spec's method and headers, and writes at most one body. It then reads the status, body and
 * headers into an HttpResponse. The whole request body and the whole response are buffered in
 * memory, and the connection is always disconnected, even when a write or read throws.
 */
package lib.core.app.http;

import app.url.UrlQueryBuilder;

import com.leo.commonlib.network.response.HttpResponse;

import lib.core.app.http.multipart.MultiPartItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Sends a RequestSpec over HttpURLConnection. Multipart parts, when there are any, make the body;
 * otherwise the params of a non-GET request are sent form-encoded. Response header names are
 * lowercased.
 */
public class BaseHttpClient {

    protected HttpResponse request(RequestSpec spec) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(spec.getUrl()).openConnection();
        try {
            connection.setRequestMethod(spec.getMethod());
            for (Map.Entry<String, String> header : spec.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            // Parts take precedence over params, so a request with parts sends no form body. A GET
            // never gets a body here, because its params are expected in the URL already. The
            // method comparison is case-sensitive.
            byte[] body = null;
            List<MultiPartItem> parts = spec.getMultiPartList();
            if (parts != null && !parts.isEmpty()) {
                String boundary = UUID.randomUUID().toString();
                // Set after the spec's headers, so it replaces any Content-Type they gave; a
                // random UUID boundary makes it unlikely that part content contains it.
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multiPartBody(parts, boundary);
            } else if (!"GET".equals(spec.getMethod()) && !spec.getParams().isEmpty()) {
                UrlQueryBuilder form = new UrlQueryBuilder();
                for (Map.Entry<String, String> param : spec.getParams().entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                // Only this form body uses the spec's encoding; multipart text is always UTF-8.
                body = form.getQuery().getBytes(spec.getBodyEncoding());
            }
            if (body != null) {
                // not in streaming mode: a 401 answer would then lose its body (HttpRetryException)
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }

            int status = connection.getResponseCode();
            // From status 400 up, the body comes from the error stream. That stream may be null,
            // for example when the server sent no body, and then the result is an empty array.
            InputStream in = status >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);

            Map<String, List<String>> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line appears under a null key and is skipped. Lowercasing with
                // Locale.US avoids locale-dependent case rules; names that differ only in case
                // collapse into one, and the later entry wins.
                if (header.getKey() != null) {
                    headers.put(header.getKey().toLowerCase(Locale.US), header.getValue());
                }
            }
            return new HttpResponse(status, headers, data);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] multiPartBody(List<MultiPartItem> parts, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (MultiPartItem part : parts) {
            // Layout: each part is written as --boundary CRLF, then the part's own headers and
            // content, then CRLF; a final --boundary-- CRLF closes the body.
            out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            part.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the passed stream once it has been drained.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
