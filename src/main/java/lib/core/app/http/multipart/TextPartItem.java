/*
 * Writes a plain form field as a multipart part with no Content-Type header, its value encoded as
 * UTF-8.
 */
package lib.core.app.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextPartItem extends MultiPartItem {

    private final String value;

    public TextPartItem(String name, String value) {
        super(name);
        this.value = value;
    }

    public TextPartItem(String name, long value) {
        // The value becomes decimal text; for example, 42 becomes "42".
        this(name, String.valueOf(value));
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        String head = "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n";
        out.write((head + value).getBytes(StandardCharsets.UTF_8));
    }
}
