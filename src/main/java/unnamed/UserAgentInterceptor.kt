/*
 * OkHttp interceptor that sets the User-Agent header on each request to
 * UserAgentProvider.userAgent, replacing any existing value, before the request proceeds.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response

object UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestWithUserAgent = original.newBuilder()
                .header("User-Agent", UserAgentProvider.userAgent)
                .build()

        return chain.proceed(requestWithUserAgent)
    }
}
