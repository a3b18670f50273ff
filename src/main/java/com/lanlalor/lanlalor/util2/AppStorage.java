/*
 * Keeps a deletable folder under the cache directory for short-lived files. The folder is created
 * when first asked for, and cleanDeletableFiles empties it file by file.
 */
package com.lanlalor.lanlalor.util2;

import android.content.Context;

import com.lanlalor.lanlalor.GlobalApplication;

import java.io.File;

/**
 * Files the app makes only for a while (resized copies of picked images) live in one cache
 * folder, emptied at each start.
 */
public class AppStorage {

    public static File getDeletableDir(Context context) {
        File dir = new File(context.getCacheDir(), "deletable");
        // Called on every lookup so callers can write into the folder at once; an existing folder
        // is left as it is.
        dir.mkdirs();
        return dir;
    }

    public static void cleanDeletableFiles() {
        for (File file : getDeletableDir(GlobalApplication.getInstance()).listFiles()) {
            // Only direct children are removed; a subfolder that still holds files is not deleted.
            file.delete();
        }
    }
}
