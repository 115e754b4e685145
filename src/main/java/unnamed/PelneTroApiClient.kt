/*
 * Builds an API client that joins two HTTP stacks, the client from ApiClient.Builder and a
 * Retrofit instance from RetrofitProvider, to one shared token state. The builder's token change
 * listener and Retrofit's expiry callback both write into the same MutableStateFlow of token
 * pairs. That flow is handed to PelneTroApiClient2 so callers can watch token changes. Both paths
 * clear the stored token in AccessTokenHolder when the token goes away, and a bad apiRoot makes
 * createClient throw.
 */
package unnamed

import com.bradalia.core.api.model.common.AccessToken
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Locale

interface PelneTroApiClient {
    val tokenState: AugustRESTClient
    val apiServices: ApiServices

    companion object Factory {
        fun createClient(
            env: EnvironmentConfiguration,
            accessTokenProvider: AccessTokenHolder,
            debugMode: Boolean
        ): PelneTroApiClient {
            // The branding is lowercased in the default locale, and "sdk" is used when no branding
            // is set.
            val augustClientSdkBuilder = ApiClient.Builder(
                env.apiKey,
                env.branding?.lowercase(Locale.getDefault()) ?: "sdk",
                UserAgentHolder,
                Locale.getDefault(),
                env.apiRoot
            ).apply {
                // Debug mode logs full request and response bodies and enables token logging.
                if (debugMode) {
                    setLoggingLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY).enableTokenLogging()
                }
            }

            val accessToken = accessTokenProvider.getAccessToken()

            // Starts as (null, null) and holds that until the first listener call or expiry.
            val tokenState = MutableStateFlow<Pair<AccessToken?, AccessToken?>>(
                Pair(null, null)
            )

            accessToken?.let { augustClientSdkBuilder.setAccessToken(it) }
            // When no token is stored, the builder gets none and only a warning is logged.
            accessToken?.let { augustClientSdkBuilder.setAccessToken(it) } ?: run {
                AppLogger2.warn("PelneTroApiClient", "access token is null")
            }
            augustClientSdkBuilder.setAccessTokenChangeListener { newAccessToken, oldAccessToken ->
                AppLogger2.debug("PelneTroApiClient", "Access token updated")
                // A null new token also clears the stored token, so the holder does not keep one
                // the client dropped.
                if (newAccessToken == null) {
                    accessTokenProvider.clearAccessToken()
                }
                // The pair is ordered (new, old), the reverse of the listener's parameter order.
                tokenState.value = Pair(newAccessToken, oldAccessToken)
            }

            val augustClientSdk = augustClientSdkBuilder.build()

            // On token expiry the stored token is cleared and the state reset to (null, null), so
            // the old token is not reported.
            val retrofit = try {
                RetrofitProvider(
                    apiRoot = env.apiRoot,
                    apiKey = env.apiKey,
                    pubKey = env.pubKey,
                    version = AppVersion.version,
                    onTokenExpired = {
                        AppLogger2.debug("PelneTroApiClient", "Token expired.")
                        accessTokenProvider.clearAccessToken()
                        tokenState.value = Pair(null, null)
                    }
                ).retrofit
            } catch (e: Exception) {
                // Any exception while building Retrofit becomes this error, and the caught
                // exception is not kept as its cause.
                throw IllegalStateException("Please check the apiRoot parameter")
            }

            return PelneTroApiClient2(
                environmentConfiguration = env,
                accessTokenUpdateProvider = tokenState,
                oldApiAdapter = retrofit,
                newApiAdapter = augustClientSdk,
            )
        }
    }
}
