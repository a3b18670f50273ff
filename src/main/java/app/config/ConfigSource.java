/*
 * Supplies AppConfig with a debug flag, a log tag and the application Context.
 */
package app.config;

import android.content.Context;

/**
 * What the application hands to AppConfig.init.
 */
public interface ConfigSource {

    boolean isDebugMode();

    String getTagName();

    Context getApplicationContext();
}
