package unnamed

import com.bradalia.core.api.err.ValidationException
import com.bradalia.core.api.model.common.AccessToken
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.moshi.MoshiConverterFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

/**
 * Main entry point to construct an instance of an [ApiServices] client with an access token.
 *
 * @param mApiKey An API key is needed to call the API.
 * @param mRetrofit The configured retrofit client, use to instantiate the service class.
 **/
class ApiClient private constructor(private val mApiKey: String, private val mRetrofit: Retrofit) {

    /**
     * Each call creates new service proxies that share this client's Retrofit, base URL and API
     * key. Because validateEagerly is on, bad service method declarations throw here, not on first
     * use.
     */
    fun createService() = ApiServices(
        baseUrl = mRetrofit.baseUrl(),
        apiKey = mApiKey,
        services = ApiServices.Services(
            lockService = mRetrofit.create(LockService::class.java),
            apiService = mRetrofit.create(ApiService::class.java),
            keyService = mRetrofit.create(KeyService::class.java),
            houseService = mRetrofit.create(HouseService::class.java),
            accessService = mRetrofit.create(AccessService::class.java)
        )
    )

    /**
     * Builder used to configure the settings, values and callbacks used to create
     * an ApiClient instance.
     *
     * The default logging level is [HttpLoggingInterceptor.Level.NONE].
     *
     * @param mApiKey The application api key.
     * @param mApplicationBrand The application brand.
     * @param mUserAgent An identifier of the calling Operating System and device type.
     * @param mLocale The language the request is made from.
     * @param mApiRoot The api host.
     */
    class Builder(
        private val mApiKey: String,
        private val mApplicationBrand: String,
        private val mUserAgent: UserAgent,
        private val mLocale: Locale,
        private val mApiRoot: String
    ) {
        private val interceptors: MutableList<Interceptor> = LinkedList()
        private var accessToken: String? = null
        private var connectTimeout: Long = 90000
        private var readTimeout: Long = 90000
        private var writeTimeout: Long = 90000
        // The default is 6, which sets the pinned-host bit (2) and the https bit (4). Token
        // logging (1) stays off until enableTokenLogging is called.
        private var flags: Long = FLAG_USE_PINNED_KEY_STORE or FLAG_SECURE_API_ENDPOINT
        private var loggingLevel: HttpLoggingInterceptor.Level =
            HttpLoggingInterceptor.Level.NONE
        private var accessTokenChangeListener: AccessTokenChangeListener? = null

        /**
         * Returns a new [ApiClient] with the configured values and dependencies.
         */
        fun build(): ApiClient {
            // Checks run in this order and stop at the first failure. The trailing number is the
            // error code: 1 means an empty or non-URL root, 2 not https, 3 the wrong host, 4 no
            // API key, 5 an unparseable token.
            if (mApiRoot.isBlank())
                throw ValidationException("The api root is empty", 1)
            if (!ApiRootValidator.isValidUrl(mApiRoot))
                throw ValidationException("The api root is not a valid web url: '$mApiRoot'", 1)
            if ((flags and FLAG_SECURE_API_ENDPOINT) != 0L)
                if (!mApiRoot.startsWith("https")) {
                    throw ValidationException("The api root schema is not secure: '$mApiRoot'", 2)
                }
            if ((flags and FLAG_USE_PINNED_KEY_STORE) != 0L)
                // The host suffix is accepted bare or with one trailing slash. Any path after the
                // host fails.
                if (!mApiRoot.endsWith(".vendor.example") && !mApiRoot.endsWith(".vendor.example/")) {
                    throw ValidationException(
                        "The api root does not reference a valid vendor host: '$mApiRoot'", 3
                    )
                }
            if (mApiKey.isBlank())
                throw ValidationException("The api key is empty", 4)

            // A missing or blank token means requests start without one. Only an
            // IllegalArgumentException from the parser becomes code 5; other exceptions propagate
            // unchanged.
            val token: AccessToken? =
                accessToken?.let {
                    if (it.isBlank()) null else try {
                        AccessToken.parse(it)
                    } catch (ex: IllegalArgumentException) {
                        throw ValidationException("Failed to parse the access token", ex, 5)
                    }
                }

            // The logging interceptor is added first, so it comes before the access token
            // interceptor and all user interceptors.
            val client = OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .addInterceptor(HttpLoggingInterceptor().setLevel(loggingLevel))

            // If TLSv1.2 is unavailable or init fails, the error is only logged. The build then
            // continues without calling setSSLSocketFactory.
            try {
                val sslContext = SSLContext.getInstance("TLSv1.2")
                val trustManager = PinnedKeyTrustManager()
                sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
                client.sslSocketFactory(sslContext.socketFactory, trustManager)
            } catch (ex: NoSuchAlgorithmException) {
                logger.a(ex.message, ex)
            } catch (ex: KeyManagementException) {
                logger.a(ex.message, ex)
            }

            // If no listener was set, token changes go to notifyTokenChanged, which logs them. The
            // interceptor's token-logging setting is fixed here, at build time.
            client.addInterceptor(
                AccessTokenInterceptor(
                    apiKey = mApiKey,
                    brand = mApplicationBrand,
                    userAgent = mUserAgent,
                    locale = mLocale,
                    mAccessToken = token,
                    mAccessTokenChangeListener = accessTokenChangeListener ?: AccessTokenChangeListener { ac, oac ->
                        notifyTokenChanged(ac, oac)
                    },
                    mDebug = (flags and FLAG_LOG_ACCESS_TOKEN) != 0L)
            )

            // Add user interceptors after the access token interceptor.
            interceptors.forEach { client.addInterceptor(it) }

            val httpClient = client.build()
            val retrofit = retrofit2.Retrofit.Builder()
                .baseUrl(mApiRoot)
                .addConverterFactory(MoshiConverterFactory.create(JsonProvider.mapper()))
                .validateEagerly(true)
                .client(httpClient)
                .build()
            return ApiClient(mApiKey, retrofit)
        }

        /**
         * Sets the intended access token
         *
         * @param accessToken The existing access token
         */
        fun setAccessToken(accessToken: String?) = apply { this.accessToken = accessToken }

        /**
         * Sets the HTTP logging level used for requests and responses.
         *
         * @param loggingLevel The HTTP logging level.
         */
        fun setLoggingLevel(loggingLevel: HttpLoggingInterceptor.Level) = apply { this.loggingLevel = loggingLevel }

        /**
         * Sets the [AccessTokenChangeListener] that is invoked whenever the access token
         * changes.
         *
         * @param accessTokenChangeListener The access token change listener
         */
        fun setAccessTokenChangeListener(accessTokenChangeListener: AccessTokenChangeListener?) = apply {
            this.accessTokenChangeListener = accessTokenChangeListener
        }

        /**
         * Enables logging of the old and new access token values.
         */
        fun enableTokenLogging() = apply {
            // Flags only ever gain bits, and no builder method turns token logging off again.
            this.flags = this.flags or FLAG_LOG_ACCESS_TOKEN
        }

        private fun notifyTokenChanged(
            newAccessToken: AccessToken?,
            oldAccessToken: AccessToken?
        ) {
            logger.b("default: Access Token Changed")
            // Flags are read when the change happens, so calling enableTokenLogging on this
            // builder after build still affects this default listener.
            if ((flags and FLAG_LOG_ACCESS_TOKEN) != 0L) {
                logger.b("old=$oldAccessToken")
                logger.b("new=$newAccessToken")
            }
        }

        // Each flag is a single bit: 1, 2 and 4.
        companion object {
            /**
             * Flag for whether to enable access token logging.
             */
            private const val FLAG_LOG_ACCESS_TOKEN =
                0x0001L shl 0

            /**
             * Flag for whether to ensure only approved hosts are used to
             * make requests.
             */
            private const val FLAG_USE_PINNED_KEY_STORE =
                0x0001L shl 1

            /**
             * Flag indicating that the api endpoint is secure and accessed only by https://.
             */
            private const val FLAG_SECURE_API_ENDPOINT =
                0x0001L shl 2
        }
    }

    /**
     * Interface to register a listener to the client to respond
     * to any changes in the access token.
     */
    fun interface AccessTokenChangeListener {

        /**
         * Method invoked when an access token change is detected
         *
         * @param newAccessToken The new access token
         * @param old The old access token
         */
        fun onAccessTokenChanged(
            newAccessToken: AccessToken?,
            old: AccessToken?
        )
    }

    companion object {
        /**
         * Builder also logs through this, since it is nested in ApiClient.
         */
        private val logger = LoggerProvider.getLogger(ApiClient::class.java.simpleName)

    }
}
