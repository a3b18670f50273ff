/*
 * Static logging helpers that read the debug flag and the tag from AppConfig on every call, so
 * nothing is cached here and each call follows AppConfig's current values.
 */
package app.log;

import android.util.Log;

import app.AppConfig;

/**
 * Logs under AppConfig's tag, and only in debug mode.
 */
public class Logger {

    public static void d(String message) {
        if (AppConfig.isDebugMode()) {
            Log.d(AppConfig.getTagName(), message);
        }
    }

    public static void d(String format, Object... args) {
        if (AppConfig.isDebugMode()) {
            // String.format runs only inside the debug check, so builds without debug mode never
            // pay to build the text.
            Log.d(AppConfig.getTagName(), String.format(format, args));
        }
    }

    public static void e(String message) {
        if (AppConfig.isDebugMode()) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.e(AppConfig.getTagName(), String.valueOf(message));
        }
    }

    public static void e(Throwable t) {
        if (AppConfig.isDebugMode()) {
            Log.e(AppConfig.getTagName(), String.valueOf(t.getMessage()), t);
        }
    }

    public static void w(Throwable t) {
        if (AppConfig.isDebugMode()) {
            Log.w(AppConfig.getTagName(), t);
        }
    }
}
