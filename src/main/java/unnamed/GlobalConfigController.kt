package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

class GlobalConfigController(private val mApi: ConfigApi) {
    companion object {
        /**
         * Each call builds a new client and HTTP stack. accessToken may be null.
         */
        fun create(apiKey: String, accessToken: String?): GlobalConfigController {
            return GlobalConfigController(
                RestClient.Builder()
                    .d("https://global-config.example")
                    .b(JsonConverterFactory.create())
                    .h(false)
                    .g(
                        HttpClient.Builder()
                            .e(10L, TimeUnit.SECONDS)
                            .j0(10L, TimeUnit.SECONDS)
                            .P(10L, TimeUnit.SECONDS)
                            .a(HttpLogger().d(HttpLogConfig.logLevel()))
                            .a(AuthInterceptor(apiKey, accessToken))
                            .c()
                    )
                    .e()
                    .c(ConfigApi::class.java) as ConfigApi
            )
        }
    }

    /**
     * Failures come back as an error response instead of being thrown, except for cancellation.
     */
    suspend fun getGlobalConfig(): ApiResponse2<GlobalConfig> {
        return try {
            ApiResponse2.fromResponse(this.mApi.fetchUserConfig())
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine stops. Wrapping it as an error
            // response would leave that coroutine running as if the request had simply failed.
            if (e !is CancellationException) {
                ApiResponse2.fromError(e, null)
            } else {
                throw e
            }
        }
    }
}
