package http;

/**
 * The length is fixed at construction and returned as given, never checked against source.
 */
public final class FixedLengthBody extends ResponseBody {
    public final long contentLength;
    public final e.h source;

    public FixedLengthBody(long contentLength, e.h source) {
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public e.h source() {
        return source;
    }
}
