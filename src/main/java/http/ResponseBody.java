package http;

import java.io.Closeable;

public abstract class ResponseBody implements Closeable {
    public abstract long contentLength();

    public abstract e.h source();

    /**
     * Acts on whatever source() returns, so subclasses decide what gets closed.
     */
    @Override
    public void close() {
        d.e0.c_2.d(this.source());
    }
}
