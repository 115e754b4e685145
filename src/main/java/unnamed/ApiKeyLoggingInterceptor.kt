package unnamed

class ApiKeyLoggingInterceptor : dv8 {
    override fun intercept(chain: dv8.a): ise {
        val request = chain.request()
        val response = chain.a(request)

        // Only status 429 is reported; the response is returned unchanged in every case.
        if (response.g() == 429) {
            // Only the last eight characters of the key are passed to the logger.
            request.e().e("x-august-api-key")?.takeLastEight()?.let { keySample ->
                RateLimitMetricsLogger.reportRateLimitEvent(keySample, request.g(), request.j().toString())
            }
        }

        return response
    }

    private fun String.takeLastEight(): String {
        return substring(length - 8)
    }

    companion object
}
