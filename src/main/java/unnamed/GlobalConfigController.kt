package unnamed

import java.util.concurrent.CancellationException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class GlobalConfigController(private val mApi: ConfigApi) {
    companion object {
        /**
         * Each call builds a new client and HTTP stack. accessToken may be null.
         */
        fun create(apiKey: String, accessToken: String?): GlobalConfigController {
            // First commit's minified Retrofit/OkHttp builders: d = baseUrl, b = addConverterFactory,
            // h = validateEagerly, g = client, e() = build, c = create; e/j0/P = connect/write/read
            // timeouts, a = addInterceptor, c() = build; HttpLoggingInterceptor().d = HttpLoggingInterceptor.level.
            // The auth interceptor adds the API key and, when present, the access token under the
            // header names AccessTokenInterceptor uses.
            val authInterceptor = Interceptor { chain ->
                val builder = chain.request().newBuilder().header("x-august-api-key", apiKey)
                accessToken?.let { builder.header("x-august-access-token", it) }
                chain.proceed(builder.build())
            }
            return GlobalConfigController(
                Retrofit.Builder()
                    .baseUrl("https://global-config.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .validateEagerly(false)
                    .client(
                        OkHttpClient.Builder()
                            .connectTimeout(10L, TimeUnit.SECONDS)
                            .writeTimeout(10L, TimeUnit.SECONDS)
                            .readTimeout(10L, TimeUnit.SECONDS)
                            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingConfig.logLevel))
                            .addInterceptor(authInterceptor)
                            .build()
                    )
                    .build()
                    .create(ConfigApi::class.java)
            )
        }
    }

    /**
     * Failures come back as an error response instead of being thrown, except for cancellation.
     */
    suspend fun getGlobalConfig(): ApiResponse<UserConfig> {
        return try {
            ApiResponse.from(this.mApi.fetchUserConfig())
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine stops. Wrapping it as an error
            // response would leave that coroutine running as if the request had simply failed.
            if (e !is CancellationException) {
                ApiResponse.error(e, null)
            } else {
                throw e
            }
        }
    }
}
