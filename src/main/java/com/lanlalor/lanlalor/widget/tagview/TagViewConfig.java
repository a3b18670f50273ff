/*
 * Holds a compile-time debug flag for the tagview package, set to false.
 */
package com.lanlalor.lanlalor.widget.tagview;

class TagViewConfig {
    static final boolean DEBUG = false;
}
