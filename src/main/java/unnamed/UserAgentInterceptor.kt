package unnamed

object UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Each request asks the provider again, so it carries the current User-Agent.
        val requestWithUserAgent = original.h()
                .f("User-Agent", UserAgentProvider.getUserAgent())
                .b()

        return chain.proceed(requestWithUserAgent)
    }
}
