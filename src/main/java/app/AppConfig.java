/*
 * Holds one process-wide ConfigSource and forwards the debug flag, log tag and application Context
 * lookups to it. init must run before any getter, or each getter throws RuntimeException.
 */
package app;

import android.content.Context;

import app.config.ConfigSource;

public class AppConfig {

  private static ConfigSource config;

  /**
   * 실제 개발 혹은 디버깅 모드(log)를 켤것인지에 대한 여부
   */
  public static boolean isDebugMode() {
    if (config == null) {
      throw new RuntimeException("Config is not initialized");
    }

    return config.isDebugMode();
  }

  public static String getTagName() {
    if (config == null) {
      throw new RuntimeException("Config is not initialized");
    }

    return config.getTagName();
  }

  /**
   * Passing null puts the holder back into its uninitialized state.
   */
  public static void init(ConfigSource configSource) {
    config = configSource;
  }

  public static Context getApplicationContext() {
    if (config == null) {
      throw new RuntimeException("Config is not initialized");
    }

    return config.getApplicationContext();
  }
}
