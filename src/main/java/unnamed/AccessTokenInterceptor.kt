/*
 * An OkHttp interceptor that adds fixed API headers and the current access token to each request,
 * then reads the token header on the response to update the stored token. One read-write lock
 * guards the token: the read lock is held while the request is built, and the write lock after the
 * response arrives. Only successful responses change the token, and each change is passed to the
 * listener with the new and old values.
 */
package unnamed

import com.bradalia.core.api.model.common.AccessToken
import java.util.Locale
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

internal class AccessTokenInterceptor(
    apiKey: String,
    brand: String,
    userAgent: UserAgent,
    locale: Locale,
    private var mAccessToken: AccessToken?,
    private val mAccessTokenChangeListener: ApiClient.AccessTokenChangeListener,
    private val mDebug: Boolean
) : Interceptor {

    /**
     * Fair mode, so waiting threads get the lock roughly in arrival order.
     */
    private val readWriteLock: ReadWriteLock = ReentrantReadWriteLock(true)

    /**
     * Built once from the constructor values and reused for every request.
     */
    private val defaultHeaders: Headers = Headers.Builder()
        .add("x-august-api-key", apiKey)
        .add("User-Agent", userAgent.getString())
        .add("content-type", "application/json")
        .add("x-august-branding", brand)
        .add("x-august-country", locale.country)
        .build()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequestBuilder = request.newBuilder()

        with(DateTimeHelper) { newRequestBuilder.addHeaders(defaultHeaders) }

        // A caller-supplied accept-version header is kept, and only a missing one gets this
        // default.
        if (request.header("accept-version") == null) {
            newRequestBuilder.header("accept-version", "0.0.1")
        }

        readWriteLock.readLock().withLock {
            mAccessToken?.let {
                newRequestBuilder.header("x-august-access-token", it.encoded)
            }
        }

        // No lock is held while the request runs, so several requests can be in flight at once;
        // the write block below reads the token again instead of reusing the value sent.
        val response = chain.proceed(newRequestBuilder.build())
        val accessToken = response.header("x-august-access-token")

        readWriteLock.writeLock().withLock {
            val oldAccessToken = mAccessToken
            if (response.isSuccessful) {
                when {
                    // Stop sending an access token once the response no longer carries one
                    oldAccessToken != null && accessToken == null -> mAccessToken = null

                    // Nothing to do if there is no new token or it is unchanged
                    accessToken == null || (oldAccessToken != null && oldAccessToken.encoded == accessToken) -> return@withLock

                    else -> {
                        // Update access token
                        mAccessToken = try {
                            AccessToken.parse(accessToken)
                        } catch (e: IllegalArgumentException) {
                            logger.error("The access token from the response could not be parsed", e)
                            // On a parse failure the stored token stays unchanged and the listener
                            // is not called.
                            return@withLock
                        }
                    }
                }
                // The full token is printed only when mDebug is set.
                logger.debug("Access token changed: ${mAccessToken?.let { if (mDebug) "\n$it" else "valid" } ?: "null"}")
                mAccessTokenChangeListener.onAccessTokenChanged(mAccessToken, oldAccessToken)
            }
        }

        return response
    }

    companion object {
        private val logger: Logger4 = LoggerProvider.getLogger(AccessTokenInterceptor::class.java.simpleName)
    }
}
