package unnamed

import java.net.Proxy

internal object RequestLineBuilder {
    /**
     * Returns the request line for the given request,
     * e.g. `GET /path/to/file HTTP/1.1`.
     *
     * The full URL is sent when [shouldUseAbsoluteUrl] says so,
     * otherwise only the request target built by [buildRequestTarget].
     */
    fun buildRequestLine(request: HttpRequest, proxyType: Proxy.Type): String {
        return buildString {
            append(request.g())
            append(' ')

            if(shouldUseAbsoluteUrl(request, proxyType)) {
                append(request.j())
            } else {
                append(buildRequestTarget(request.j()))
            }

            // The protocol is always HTTP/1.1, whatever the request.
            append(" HTTP/1.1")
        }
    }

    /**
     * Returns `true` if the given `request` must be sent with an
     * absolute URL, e.g.:
     *
     * ```
     * GET https://www.example.com/
     * ```
     *
     * This is the case when the request goes through an HTTP proxy.
     */
    private fun shouldUseAbsoluteUrl(request: HttpRequest, proxyType: Proxy.Type): Boolean {
        // The full URL is used only when f() is false and the proxy is HTTP. Direct and SOCKS
        // connections get the request-target.
        return (!request.f() && proxyType == Proxy.Type.HTTP)
    }

    /**
     * Returns the part of the request line that follows the method
     * and precedes the protocol -- this string is called "request-target"
     * by the HTTP specification.
     */
    fun buildRequestTarget(url: yc8): String {
        val path = url.d()
        val query = url.f()

        // Path /a with query x=1 gives /a?x=1. An empty, non-null query still appends "?".
        return if (query != null) {
            "$path?$query"
        } else {
            path
        }
    }

}
