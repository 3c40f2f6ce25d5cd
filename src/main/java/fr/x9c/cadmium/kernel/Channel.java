package fr.x9c.cadmium.kernel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An OCaml channel: a buffered input or output stream, held as the payload of a custom block.
 */
public final class Channel {

    private final InputStream in;

    private final OutputStream out;

    public Channel(final InputStream in) {
        this.in = new BufferedInputStream(in);
        this.out = null;
    }

    public Channel(final OutputStream out) {
        this.in = null;
        this.out = new BufferedOutputStream(out);
    }

    public InputStream asInputStream() {
        return this.in;
    }

    public OutputStream asOutputStream() {
        return this.out;
    }

    /** Reads one byte, 0..255, or -1 at the end of the input. */
    public int read() throws IOException {
        return this.in.read();
    }

    public void write(final byte[] b, final int off, final int len) throws IOException {
        this.out.write(b, off, len);
    }

    public void flush() throws IOException {
        if (this.out != null) {
            this.out.flush();
        }
    }

    public void close() throws IOException {
        if (this.out != null) {
            this.out.close();
        } else {
            this.in.close();
        }
    }
}
