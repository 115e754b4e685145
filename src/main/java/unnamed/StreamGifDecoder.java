/*
 * Glide decoder from InputStream to GifDrawable. a accepts a stream only when the header parsers
 * identify it as a GIF, and declines at once when the option looked up with pu7.b is true. b reads
 * the whole stream into memory and hands it, wrapped as a ByteBuffer, to the ByteBuffer GIF
 * decoder.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements qre<InputStream, GifDrawable> {

    public final List<ImageHeaderParser> parsers;
    public final qre<ByteBuffer, GifDrawable> gifDecoder;
    public final ys0 byteArrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers, qre<ByteBuffer, GifDrawable> gifDecoder, ys0 byteArrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean a(@NonNull InputStream source, @NonNull zzc options) throws IOException {

        // When this option is true, every stream is declined before any header bytes are read.
        if (options.c(pu7.b).booleanValue()) {
            return false;
        }

        // The type comes from com.bumptech.glide.load.a.e, given the parsers, the stream and
        // byteArrayPool.
        ImageHeaderParser.ImageType type = com.bumptech.glide.load.a.e(
                parsers, source, byteArrayPool);

        return type == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public jre<GifDrawable> b(@NonNull InputStream source, int width, int height, @NonNull zzc options) throws IOException {

        byte[] data = readFully(source);

        // A read failure gives null here instead of an exception, and that null is passed back as
        // the decode result.
        if (data == null) {

            return null;
        }

        // wrap shares the array without copying; the buffer starts at position 0 with the whole
        // length readable.
        ByteBuffer wrapped = ByteBuffer.wrap(data);
        return gifDecoder.b(wrapped, width, height, options);
    }

    public static byte[] readFully(InputStream is) {
        // The output starts at 16384 bytes and reads take at most 16384 at a time, so a 40000-byte
        // stream needs at least three reads.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(16384);

        try {
            byte[] buf = new byte[16384];
            int read;

            // Only -1 ends the loop; a read that returns 0 just loops again.
            while ((read = is.read(buf)) != -1) {

                bos.write(buf, 0, read);
            }

            bos.flush();
        } catch (IOException e) {

            // The warning is logged only when the tag allows WARN, and either way the method
            // returns null.
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }

            return null;
        }

        return bos.toByteArray();
    }
}
