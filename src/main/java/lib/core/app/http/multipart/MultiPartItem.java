/*
 * Base class of the multipart parts. Each subclass writes only its own headers and content, while
 * BaseHttpClient writes the boundary lines around them.
 */
package lib.core.app.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart/form-data body.
 */
public abstract class MultiPartItem {

    protected final String name;

    protected MultiPartItem(String name) {
        this.name = name;
    }

    /**
     * Writes the part's headers, the blank line after them and its content.
     */
    public abstract void writeTo(OutputStream out) throws IOException;
}
