package unnamed;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a {@link DataSource}, providing an {@link InputStream} interface for reading the
 * data.
 */
public final class DataSourceInputStream extends InputStream {

    public final DataSource source;
    public final DataSpec dataSpec;

    public final byte[] singleByte;

    public long totalRead_bytes; // bytes
    public boolean opened;
    public boolean closed;

    /**
     * @param dataSource The wrapped {@link DataSource}.
     * @param dataSpec   The {@link DataSpec} describing the data to be read.
     */
    public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
        opened = closed = false;
        this.source = dataSource;
        this.dataSpec = dataSpec;
        this.singleByte = new byte[1];
    }

    public final void open() throws IOException {
        if (!opened) {
            source.open(dataSpec);
            opened = true;
        }
    }

    /**
     * Forces the {@link DataSource} to be opened. Calling this method is not
     * necessary prior to calling other methods.
     *
     * @throws IOException If an error occurs opening the source.
     */
    public void ensureOpen() throws IOException {
        open();
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            source.close();
            closed = true;
        }
    }

    // InputStream implementation.

    @Override
    public int read() throws IOException {
        return read(singleByte) == -1
                ? -1 : singleByte[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        Assertions.checkState(!closed);
        open();
        int totalRead = source.read(buffer, offset, length);
        if (totalRead == -1) {
            return -1;
        }
        totalRead_bytes += totalRead;
        return totalRead;
    }

}
