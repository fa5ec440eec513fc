/*
 * Response body whose length and source are fixed at construction; both accessors return the
 * constructor arguments, and the inherited close() closes that source.
 */
package http;

public final class FixedLengthBody extends ResponseBody {
    public final long contentLength;
    public final okio.BufferedSource source;

    public FixedLengthBody(long contentLength, okio.BufferedSource source) {
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public okio.BufferedSource source() {
        return source;
    }
}
