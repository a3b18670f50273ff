/*
 * Turns a picked image into a bounded JPEG copy in AppStorage's deletable folder. One pass reads
 * only the size, a second decodes with a power-of-two sample size, and then an exact scale and
 * compression at quality 90 finish the copy.
 */
package com.lanlalor.lanlalor.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final int DEFAULT_MAX_SIZE = 1280;

    /**
     * Copies the image at uri as a JPEG whose longer side is at most 1280 px into the app's
     * deletable cache. Returns null when the image can't be read.
     */
    public static File defaultResizedUriToFile(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass reads this stream to the end, so the decode below opens a new one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the halved long side still reaches 1280, so the
            // decoded long side stays at least 1280; for example, a 4000 px side gives 2 and
            // decodes to about 2000.
            while (longSide / (options.inSampleSize * 2) >= DEFAULT_MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // min(1, ...) never enlarges: 2000x1500 scales by 0.64 to 1280x960, while 1000x800
            // stays as it is.
            float scale = Math.min(1f, (float) DEFAULT_MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            File file = File.createTempFile("image", ".jpg", AppStorage.getDeletableDir(context));
            try (OutputStream out = new FileOutputStream(file)) {
                resized.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException e) {
            // An unreadable stream or a failed write returns null; a temp file that was already
            // created stays in the deletable folder.
            return null;
        }
    }
}
