/*
 * Builds a Uri from a scheme, an authority that is already encoded and a slash-separated path.
 */
package app.uri;

import android.net.Uri;

public class UriBuilder {

    /**
     * host is taken as given (it may carry a port); each segment of path is percent-encoded.
     */
    public static Uri buildUri(String scheme, String host, String path) {
        Uri.Builder builder = new Uri.Builder().scheme(scheme).encodedAuthority(host);
        // Empty pieces from leading, trailing or doubled slashes are dropped, so "/a//b/" yields
        // only the segments a and b.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                builder.appendPath(segment);
            }
        }
        return builder.build();
    }
}
