package unnamed

import java.io.IOException

/** Listener for stream events: request and response headers, data and resets. */
interface StreamEventListener {

  /**
   * Called for the request headers of a stream.
   *
   * @param streamId The ID of the stream.
   * @param requestHeaders A list of [HttpHeader] representing the request headers.
   */
  fun onRequestHeaders(streamId: Int, requestHeaders: List<HttpHeader>): Boolean

  /**
   * Called for the response headers of a stream.
   *
   * @param streamId The ID of the stream.
   * @param responseHeaders A list of [HttpHeader] representing the response headers.
   * @param last Whether this is the last frame for the stream.
   */
  fun onResponseHeaders(
    streamId: Int,
    responseHeaders: List<HttpHeader>,
    last: Boolean,
  ): Boolean

  /**
   * Called when byteCount bytes of the stream's data are available in source; last marks the final
   * frame.
   */
  @Throws(IOException::class)
  fun onData(
    streamId: Int,
    source: BufferedSource,
    byteCount: Int,
    last: Boolean,
  ): Boolean

  /**
   * Called when a stream is reset.
   *
   * @param streamId The ID of the stream being reset.
   * @param errorCode The error code indicating why the stream was reset.
   */
  fun onRstStream(streamId: Int, errorCode: ErrorCode)

  companion object {
    /** A no-op implementation of the [StreamEventListener] that skips all data. */
    @JvmField
    val NOOP: StreamEventListener = object : StreamEventListener {
      // Every header callback returns true, accepting the headers.
      override fun onRequestHeaders(streamId: Int, requestHeaders: List<HttpHeader>) = true
      override fun onResponseHeaders(
        streamId: Int,
        responseHeaders: List<HttpHeader>,
        last: Boolean,
      ) = true

      @Throws(IOException::class)
      override fun onData(
        streamId: Int,
        source: BufferedSource,
        byteCount: Int,
        last: Boolean,
      ): Boolean {
        // Skipping consumes this payload from source even though the data is discarded.
        source.skip(byteCount.toLong())
        return true
      }

      // Resets are ignored; this listener keeps no per-stream state to clear.
      override fun onRstStream(streamId: Int, errorCode: ErrorCode) {}
    }
  }
}
