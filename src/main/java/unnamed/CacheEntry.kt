/*
 * Holds a cached response's send time, receive time, TLS flag and headers. It is built either from
 * a live Response or by reading back the line-based text that writeTo produces. The format is sent
 * millis, received millis, TLS as 1 or 0, and the header count, followed by one "name: value" line
 * per header, each line ending in a newline. Cache-Control and Content-Type are parsed from the
 * headers on first access, without synchronization.
 */
package unnamed

import java.io.IOException

class CacheEntry {

  constructor(response: Response) {
    sentRequestMillis = response.H()
    receivedResponseMillis = response.D()
    tls = response.i() != null
    headers = response.n()
  }

  /** Reads an entry in the format written by [writeTo]. */
  constructor(source: BufferedSource) {
    sentRequestMillis = source.readUtf8LineStrict().toLong()

    receivedResponseMillis = source.readUtf8LineStrict().toLong()

    // Any positive number counts as TLS; writeTo only ever writes 1 or 0.
    tls = source.readUtf8LineStrict().toInt() > 0

    val headersBuilder = Headers.Builder()

    // The count line sets how many header lines follow; a line that is not a number throws
    // NumberFormatException.
    repeat(source.readUtf8LineStrict().toInt()) {
      val headerLine = source.readUtf8LineStrict()
      headersBuilder.addHeaderLine(headerLine)
    }

    headers = headersBuilder.build()
  }

  val cacheControl: CacheControl by lazy(LazyThreadSafetyMode.NONE) { CacheControl.parse(headers) }

  /**
   * Null when the headers have no Content-Type.
   */
  val contentType: ContentType? by lazy(LazyThreadSafetyMode.NONE) {
    headers["Content-Type"]?.let { ContentType.parse(it) }
  }

  val sentRequestMillis: Long
  val receivedResponseMillis: Long
  val headers: Headers
  val tls: Boolean

  @Throws(IOException::class)
  fun writeTo(sink: BufferedSink) {
    sink
      .writeDecimalLong(sentRequestMillis)
      .writeByte(10)
      .writeDecimalLong(receivedResponseMillis)
      .writeByte(10)
      .writeDecimalLong(if (tls) 1L else 0L)
      .writeByte(10)
      .writeDecimalLong(headers.size.toLong())
      .writeByte(10)
    for (i in 0 until headers.size) {
      sink
        .writeUtf8(headers.name(i))
        .writeUtf8(": ")
        .writeUtf8(headers.value(i))
        .writeByte('\n'.code)
    }
  }
}
