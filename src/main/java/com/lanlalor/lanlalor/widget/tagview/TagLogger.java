/*
 * Static wrappers over android.util.Log that prepend "[tagview]" to each message with no
 * separator, so "loaded" logs as "[tagview]loaded". The d and v methods log only when
 * TagViewConfig.DEBUG is set; e, i and w always log.
 */
package com.lanlalor.lanlalor.widget.tagview;

import android.util.Log;

class TagLogger {

  public static final String PREFIX = "[tagview]";

  public static void d(final String tag, String msg) {
    if (!TagViewConfig.DEBUG) return;
    Log.d(tag, PREFIX + msg);
  }

  public static void e(String tag, String msg) {
    Log.e(tag, PREFIX + msg);
  }

  public static void i(String tag, String msg) {
    Log.i(tag, PREFIX + msg);
  }

  public static void v(String tag, String msg) {
    if (!TagViewConfig.DEBUG) return;
    Log.v(tag, PREFIX + msg);
  }

  public static void w(String tag, String msg) {
    Log.w(tag, PREFIX + msg);
  }
}
