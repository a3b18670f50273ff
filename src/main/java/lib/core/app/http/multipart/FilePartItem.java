/*
 * Writes a file as a multipart part. It first writes a header naming the form field, the file's
 * base name and the given MIME type. It then copies the raw bytes in 8 KB chunks.
 */
package lib.core.app.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FilePartItem extends MultiPartItem {

    private final File file;
    private final String mime;

    public FilePartItem(String name, File file, String mime) {
        super(name);
        this.file = file;
        this.mime = mime;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        String head = "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: " + mime + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        // The file is opened only when the body is built, so a missing or unreadable file surfaces
        // as an IOException from BaseHttpClient.request; the stream is closed either way.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
