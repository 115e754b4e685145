/*
 * Hands out one process-wide home client. The first call builds it from the context, config, an
 * authorizer and a URL signer, and caches it with no account. Later calls return the cached client
 * whatever arguments they pass. Both locks are always taken in the same order, so concurrent first
 * calls cannot build two clients.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.google.home.HomeException

@RequiresApi(Build.VERSION_CODES.O_MR1)
object HomeClientFactory {
    /**
     * This field is public and mutable, so code outside getClient can replace or clear the cached
     * client.
     */
    var cachedHome: HomeClientInstance? = null
    private val lock = Any()
    private val outerLock = Any()

    fun getClient(
        context: Context,
        homeConfig: HomeClientConfig,
        authClient: AuthClient?,
        externalIntentUrlSigner: IntentUrlSigner?,
    ): HomeClientApi {
        return synchronized(outerLock) {
            synchronized(lock) {
                // Always return the same client.
                val instance = cachedHome
                if (instance != null) {
                    // A cached instance that carries an account cannot be reused by this
                    // account-less path, so the call throws instead of returning it.
                    if (instance.account != null) {
                        throw HomeException.s.k(
                            "An attempt was made to create a new HomeClient instance without a provided account (managed-account client), but the existing HomeClient instance was created with a provided account. Switching between provided-account and managed-account HomeClient instances is not supported.",
                            null,
                            ErrorDetail(10, "Invalid state transition between HomeClient instances.")
                        )
                    }

                    val homeClient = instance.homeClient
                    Log.i("HomeFactory", "getClient[3p]: returning existing HomeClient instance - $homeClient")
                    return instance.homeClient
                } else {
                    Log.i("HomeFactory", "getClient[3P]: creating new HomeClient instance")
                    val accountReadClient = AccountReadClient(context)
                    // Use the provided authClient or create a new GoogleAuthorizer instance
                    val authorizer = authClient ?: GoogleAuthorizer(context)
                    // The !! throws a NullPointerException when no signer is passed and the
                    // default lookup yields null.
                    val urlSignerToUse = (externalIntentUrlSigner ?: IntentUrlSigner.getDefault())!!

                    val homeClient = com.google.home.b(
                        context,
                        accountReadClient,
                        authorizer,
                        homeConfig,
                        urlSignerToUse,
                        account = null
                    )

                    Log.i("HomeFactory", "getClient[3P]: created new HomeClient instance - $homeClient")
                    // Caching with a null account keeps later calls on the reuse branch rather
                    // than the throwing one.
                    cachedHome = HomeClientInstance(homeClient, null)
                    return homeClient
                }
            }
        }
    }
}
