/*
 * Passes each request on unchanged and, when the server answers 429, reports the last eight
 * characters of the request's API key header with the method and URL.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response

class ApiKeyLoggingInterceptor : Interceptor {
    override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if (response.code == 429) {
            // Requests without that header are not reported, and the response is returned either
            // way.
            request.header("x-august-api-key")?.takeLastEight()?.let { keySample ->
                RateLimitMetricsLogger.reportRateLimitEvent(keySample, request.method, request.url.toString())
            }
        }

        return response
    }

    private fun String.takeLastEight(): String {
        return substring(length - 8)
    }

    companion object
}
