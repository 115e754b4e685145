/*
 * Turns an in-memory ByteBuffer into an image fetch result by copying its bytes into a Buffer,
 * leaving the MIME type null and marking the data source as memory. The nested factory builds one
 * fetcher for each buffer.
 */
package unnamed

import coil.request.Options
import java.nio.ByteBuffer

internal class ByteBufferFetcher(
    private val data: ByteBuffer,
    private val options: Options,
) : ImageFetcher {

    override suspend fun fetch(): FetchResult {
        val buffer = Buffer()
        try {
            buffer.write(data)
        } finally {
            // Resets the position to zero even when the write throws, so a later fetch reads the
            // buffer from its start.
            data.position(0)
        }

        return SourceFetchResult(
            source = ol8.a(buffer, options.g()),
            mimeType = null,
            dataSource = DataSource.MEMORY,
        )
    }

    class Factory : ImageFetcher.Factory<ByteBuffer> {
        override fun create(data: ByteBuffer, options: Options, imageLoader: ImageLoader): ImageFetcher {
            return ByteBufferFetcher(data, options)
        }
    }
}
