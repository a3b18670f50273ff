// Stand-in for leocardz Android Link Preview's TextCrawler: fetches a page on a background thread and reads its
// <title>, description meta and og:image.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCrawler {

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void makePreview(LinkPreviewCallback callback, String url) {
        callback.onPre();
        new Thread(() -> {
            SourceContent content = new SourceContent();
            boolean isNull = !read(url, content);
            mainHandler.post(() -> callback.onPos(content, isNull));
        }).start();
    }

    /** False when the page could not be read. */
    private static boolean read(String url, SourceContent content) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            String html;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                String type = connection.getContentType();
                Matcher charset = CHARSET.matcher(type == null ? "" : type);
                html = out.toString(charset.find() ? charset.group(1) : "UTF-8");
            }
            content.cannonicalUrl = connection.getURL().getHost();
            Matcher title = TITLE.matcher(html);
            if (title.find()) {
                content.title = text(title.group(1));
            }
            Matcher meta = META.matcher(html);
            while (meta.find()) {
                String name = null;
                String value = null;
                Matcher attribute = ATTRIBUTE.matcher(meta.group());
                while (attribute.find()) {
                    String key = attribute.group(1).toLowerCase();
                    String v = attribute.group(2) != null ? attribute.group(2) : attribute.group(3);
                    if (key.equals("name") || key.equals("property")) {
                        name = v.toLowerCase();
                    } else if (key.equals("content")) {
                        value = v;
                    }
                }
                if (value == null) {
                    continue;
                }
                if ("description".equals(name)) {
                    content.description = text(value);
                } else if ("og:image".equals(name)) {
                    content.images.add(new URL(connection.getURL(), value).toString());
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String text(String html) {
        return Html.fromHtml(html).toString().trim();
    }
}
