package linereader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Provides line reading services around a {@code InputStream}.
 */
public class LineReader implements Closeable {

    /** non-null; stream to read from */
    public final InputStream stream;

    /** Charset used to decode input strings */
    public final Charset charset;

    /** estimated length of the line for the initial output buffer capacity */
    private final static int ESTIMATED_LINE_LENGTH = 80;

    /** input buffer; null once closed */
    public byte[] buffer;

    /** valid range of data in the buffer */
    public int position, limit;

    /**
     * Constructs an instance.
     *
     * @param stream non-null; stream to read from
     */
    public LineReader(InputStream stream, Charset charset) {
        // Defaults to an 8192-byte input buffer.
        this(stream, 8192, charset);
    }

    /**
     * Constructs an instance with a specific buffer capacity.
     *
     * @param stream non-null; stream to read from
     * @param capacity {@code > 0}; capacity for the buffer
     */
    public LineReader(InputStream stream, int capacity, Charset charset) {
        // Both the stream and the charset are required; a null fails here rather than on the first
        // read.
        if (stream == null || charset == null) {
            throw new NullPointerException();
        }

        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only the charset equal to Charsets.SUPPORTED is accepted; any other charset is rejected
        // at construction.
        if (!charset.equals(Charsets.SUPPORTED)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = stream;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     * Returns the {@code Charset} this {@code LineReader} uses to
     * decode bytes to a character {@code String}.
     *
     * @return non-null the {@code Charset} used to decode bytes.
     */
    public static Charset getCharset(LineReader lr) {
        return lr.charset;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        // Locks the same monitor as readLine, so closing cannot null the buffer in the middle of a
        // read.
        synchronized (stream) {
            // A null buffer marks the reader as closed, so a second close does not close the
            // stream again.
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    /**
     * Fills the input buffer.
     *
     * @throws IOException if the buffer could not be filled
     */
    public final void fillBuffer() throws IOException {
        InputStream in = stream;
        byte[] buf = buffer;
        // read may return fewer bytes than the buffer holds; limit records how many bytes actually
        // arrived.
        int amt = in.read(buf, 0, buf.length);

        // At end of stream this throws and leaves position and limit unchanged.
        if (amt == -1) {
            throw new EOFException();
        }

        position = 0;
        limit = amt;
    }

    /**
     * @return an indication of whether the file end has been reached
     */
    public boolean isEndOfStream() {
        return limit == -1;
    }

    /**
     * Reads an ASCII linefeed ({@code '\n'}) terminated string from
     * this instance, using a particular charset.
     *
     * @return non-null; the read string, without terminator
     * @throws EOFException if end-of-file is reached in the middle
     * of a line or if at end-of-file at the start of a read
     */
    public String readLine() throws IOException {

        synchronized (stream) {

            byte[] buf = buffer;

            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // The buffer is refilled only after every buffered byte has been consumed.
            if (position >= limit) {
                fillBuffer();
            }

            // Look for a line end in the bytes already buffered
            for (int p = position; p != limit; p++) {
                if (buffer[p] == '\n') {
                    int start = position;
                    // A CR directly before the LF is dropped, so "ab\r\n" yields "ab". The p !=
                    // start check keeps the lookback inside the current line.
                    int end = (p != start) && (buffer[p - 1] == '\r')
                            ? p - 1 : p;
                    String result = new String(buf, start,
                                               end - start,
                                               getCharset(this).name());
                    // Moves past the LF so the next call starts on the following line.
                    position = p + 1;
                    return result;
                }
            }

            // The line continues past the buffered data: collect it in an
            // output buffer sized for the remaining bytes plus an estimate.
            ByteArrayOutputStream out =
                new ByteArrayOutputStream(((limit - position) + ESTIMATED_LINE_LENGTH)) {
                // Strips one trailing CR, because a CR at the end of one fill can be followed by
                // the LF at the start of the next.
                @Override
                public String toString() {
                    int length = count;
                    // Here buf and count are the output stream's own fields, not the reader's
                    // input buffer.
                    if (length > 0 && buf[count - 1] == '\r') {
                        length--;
                    }

                    String result;
                    try {
                        result = new String(buf, 0, length, getCharset(LineReader.this).name());
                    } catch (UnsupportedEncodingException uee) {
                        // The charset was checked in the constructor
                        throw new AssertionError(uee);
                    }
                    return result;
                }
            };

            for (;;) {
                // Saves the unterminated tail before the next fill overwrites the buffer.
                out.write(buf, position, limit - position);
                // discard everything
                limit = -1;
                // End of stream in mid-line throws EOFException, and the bytes collected so far
                // are lost.
                fillBuffer();
                for (int p = position; p != limit; p++) {
                    if (buf[p] == '\n') {
                        int start = position;
                        if (p != start) {
                            // Writes only the bytes before the LF; the LF itself is never added to
                            // the output.
                            out.write(buf, start, p - start);
                        }
                        position = p + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

}
