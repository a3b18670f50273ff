/*
 * Text helpers that pull web links and YouTube video ids out of post content, build a thumbnail
 * address for such a video and check a birth-date string.
 */
package com.lanlalor.lanlalor.util2;

import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentUtils {

    // watch?v=ID (v may follow other query parameters), youtu.be/ID, embed/ID and v/ID
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:\\S*?&)?v=|embed/|v/))([\\w-]{11})");

    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        // Patterns.WEB_URL also matches bare domains, and every match is returned in order,
        // duplicates included.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    /**
     * The id of the first YouTube link in the text, or null when there is none.
     */
    public static String getVideoId(String text) {
        Matcher matcher = YOUTUBE_ID.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static String getMediaThumbnailUrlFromContent(String content) {
        String videoId = getVideoId(content);
        // Returns null when the content holds no YouTube link, and otherwise the fixed image
        // address for that id.
        return videoId == null ? null : "https://img.youtube.com/vi/" + videoId + "/sddefault.jpg";
    }

    /**
     * The birth date part of an ID card number: a real date as YYMMDD or YYYYMMDD.
     */
    public static boolean isValidIdCardNum(String birth) {
        // Any other length, or any non-digit, fails before parsing; for example "9901023" is
        // rejected.
        if (!birth.matches("\\d{6}|\\d{8}")) {
            return false;
        }
        // With yy, SimpleDateFormat places the year within 80 years before and 20 years after
        // today.
        SimpleDateFormat format = new SimpleDateFormat(birth.length() == 6 ? "yyMMdd" : "yyyyMMdd", Locale.KOREA);
        // Non-lenient parsing rejects impossible dates, so "990230" fails while "990228" passes.
        format.setLenient(false);
        try {
            format.parse(birth);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
