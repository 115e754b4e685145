package unnamed

import java.io.Closeable
import okio.Buffer
import okio.Timeout
import java.io.Flushable
import java.io.IOException

/**
 * A sink accepts a stream of bytes.
 */
public interface ByteSink : Closeable, Flushable
{
	/** Returns the timeout applied to this sink */
	public fun timeout(): Timeout

	/** Writes [byteCount] bytes from [source] to this sink. */
	@Throws(IOException::class)
	public fun write(source: Buffer, byteCount: Long)

	/**
	 * Flushes this sink.
	 */
	@Throws(IOException::class)
	public override fun flush()

	/**
	 * Closes this sink.
	 */
	@Throws(IOException::class)
	public override fun close()
}
