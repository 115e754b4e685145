/*
 * Defines an interceptor that gets a Chain with the request, a connection that may be null, and
 * the call, and returns a Response.
 */
package unnamed

import java.io.IOException

interface Interceptor {
    @Throws(IOException::class)
    fun intercept(chain: Chain): Response

    interface Chain {
        fun request(): HttpRequest

        @Throws(IOException::class)
        fun proceed(request: HttpRequest): Response

        fun connection(): Connection?

        fun call(): Call
    }
}
