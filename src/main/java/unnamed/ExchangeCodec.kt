package unnamed

import java.io.IOException

/** Encodes HTTP requests and decodes HTTP responses. */
internal interface ExchangeCodec {
    /**
     * The connection that carries this exchange; cancel acts on it.
     */
    val connection: RealConnection

    /** Returns an output stream where the request body can be streamed. */
    @Throws(IOException::class)
    fun createRequestBody(request: HttpRequest, contentLength: Long): ByteSink

    /**
     * Headers must be written before the request body is streamed.
     */
    @Throws(IOException::class)
    fun writeRequestHeaders(request: HttpRequest)

    /**
     * May return null, so callers must handle a missing builder.
     */
    @Throws(IOException::class)
    fun readResponseHeaders(expectContinue: Boolean): Response.Builder?

    @Throws(IOException::class)
    fun reportedContentLength(response: Response): Long

    /**
     * Pairs with reportedContentLength for the same response.
     */
    @Throws(IOException::class)
    fun openResponseBody(response: Response): ByteSource

    /** Closes the connection held by this instance, if any.  */
    fun cancel()

    /** Flush the request to the underlying socket.  */
    @Throws(IOException::class)
    fun flushRequest()

    /** Flush the request to the underlying socket and signal no more bytes will be transmitted.  */
    @Throws(IOException::class)
    fun finishRequest()
}
