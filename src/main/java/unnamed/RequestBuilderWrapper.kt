/*
 * Passes payload, host and path through to a wrapped RequestBuilder, then returns its built result
 * cast to Request.
 */
package unnamed

class RequestBuilderWrapper internal constructor(
    private val builder: RequestBuilder
) {

    fun build(): Request {
        // Throws ClassCastException if the builder yields another type.
        return builder.build() as Request
    }

    fun setPayload(value: RequestPayload) {
        builder.setPayload(value)
    }

    fun setHost(value: String) {
        builder.setHost(value)
    }

    fun setPath(value: String) {
        builder.setPath(value)
    }
}
