/*
 * Holds lazily built REST clients for the old and new APIs and relays access-token changes to
 * registered listeners. On construction it collects the token flow on a scope made from the given
 * dispatcher plus its own Job. For each pair it logs, then passes the first value as the new token
 * and the second as the old one to onValueChanged, which hands them to the register. finalize
 * cancels that Job, which stops the collection.
 */
package unnamed

import com.bradalia.core.api.model.common.AccessToken
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Retrofit

/**
 * Lazily creates the API clients and forwards access token updates to the registered listeners.
 * */
internal class PelneTroApiClient2(
        private val environmentConfiguration: EnvironmentConfiguration,
        accessTokenUpdateProvider: Flow<Pair<AccessToken?, AccessToken?>>,
        private val register: TokenRegister<PelneTroApiRequest.AccessTokenCallback, AccessToken?, Boolean> = WeakListenerRegistry(),
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default,

        // ApiClients
        private val oldApiAdapter: Retrofit,
        private val newApiAdapter: ApiClient
) : PelneTroApiClient, ValueChangeListener<AccessToken?> {

    /**
     * Built on first access from the Retrofit adapter's LockApi service; later reads reuse the
     * same instance.
     */
    override val tokenState: AugustRESTClient by lazy { AugustRESTClient(oldApiAdapter.create(LockApi::class.java)) }
    override val apiServices: ApiServices by lazy { newApiAdapter.createService() }

    private val job = Job()
    private val scope = CoroutineScope(coroutineDispatcher + job)
    private val finalized = AtomicBoolean(false)

    init {
        accessTokenUpdateProvider
                .onEach {
                    AppLogger2.debug("SmartRestApiClientImpl", "access token updated")
                    onValueChanged(it.first, it.second)
                }
                .launchIn(scope)
    }

    fun finalize() {
        // getAndSet lets only the first call cancel the Job, even when several threads call at
        // once.
        if (!finalized.getAndSet(true)) {
            AppLogger2.debug("SmartRestApiClientImpl", "GC")
            job.cancel(CancellationException("GC"))
        }
    }

    override fun onValueChanged(newValue: AccessToken?, oldValue: AccessToken?) {
        register.onChange(newValue, oldValue)
    }

    companion object
}
