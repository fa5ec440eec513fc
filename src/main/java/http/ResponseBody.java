/*
 * Abstract body with a length and a buffered source; close() shuts the source through
 * closeQuietly, so checked close failures are not thrown.
 */
package http;

import java.io.Closeable;

public abstract class ResponseBody implements Closeable {
    public abstract long contentLength();

    public abstract okio.BufferedSource source();

    @Override
    public void close() {
        okhttp3.internal.Util.closeQuietly(this.source());
    }
}
