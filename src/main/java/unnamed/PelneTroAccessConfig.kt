/*
 * Holds process-wide SDK state in one object: the application context and Bluetooth manager stored
 * by initialize, the debug, HTTP log and Kibana flags, and an ApiServiceContainer built once by
 * configure or applyConfiguration. Most service getters and factories call ensureInitialized,
 * which checks only that the container exists, so they throw IllegalStateException until
 * configuration has run. getLocalStore and createDeviceManager also need initialize to have stored
 * a context. Each factory builds a new manager around a service from the shared container.
 */
package unnamed

import android.content.Context
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.ble2.AugustBluetoothManager2
import com.google.gson.JsonObject
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.logging.HttpLoggingInterceptor

object PelneTroAccessConfig {

    private var appContext: Context? = null
    private var mobileMetrics : JsonObject? = null
    /**
     * The volatile flags and references are written inside synchronized methods but read by plain
     * getters that take no lock.
     */
    @Volatile
    private var debugMode = false
    @Volatile
    private var httpLogLevel = HttpLoggingInterceptor.Level.NONE
    @Volatile
    private var logSettings: KibanaRestClient? = null
    @Volatile
    private var kibanaLoggingEnabled: Boolean = false
    @Volatile
    private var sdkConfiguration: ApiServiceContainer? = null
    @Volatile
    private var bleClient: AugustBluetoothManager2? = null

    /**
     * Always the shared AccessTokenStore; accessToken reads from it and setAccessToken writes to
     * it.
     */
    val tokenStore: AccessTokenHolder = AccessTokenStore

    /**
     * A null token clears the stored token instead of storing null.
     */
    @Synchronized
    fun setAccessToken(accessToken: String?) {
        if (accessToken != null) {
            tokenStore.setAccessToken(accessToken)
        } else {
            tokenStore.clearAccessToken()
        }
    }

    private val tokenChangeListener = AccessTokenCallback { tokenSnapshot, _ ->
        setAccessToken(tokenSnapshot?.encoded)
    }

    /**
     * Checks only sdkConfiguration, so a context stored by initialize alone does not pass this
     * check.
     */
    fun ensureInitialized() {
        if (!isInitialized) {
            throw IllegalStateException("Not initialized. Did you forget to call ")
        }
    }

    val accessToken: String?
        get() = tokenStore.getAccessToken()

    val coreApi: CoreApi
        get() {
            ensureInitialized()
            return sdkConfiguration!!.authService
        }

    fun getContext(): Context? {
        return appContext
    }

    fun getLocalStore(): AtomicPinUpdateManager {
        // The context is checked before getSdkConfiguration, so a missing initialize reports
        // 'context is null' even when configuration is also missing.
        val contextReference = appContext ?: throw IllegalStateException("context is null")
        return AtomicPinUpdateManager(getSdkConfiguration().keyService,
            AppComponents.getInstance(contextReference).connectionProvider())
    }

    /** The fingerprint service over the lock's Bluetooth connection (createTaskQueue's is the server's). */
    fun getMetricsReporter(): Ble400BioFingerprintManager {
        return Ble400BioFingerprintManager(getSdkConfiguration().keyService)
    }

    val remoteService: CredentialsRepo
        get() {
            ensureInitialized()
            return sdkConfiguration!!.keyService
        }

    val isDebugMode: Boolean
        get() = debugMode

    val isKibanaLoggingEnabled: Boolean
        get() = kibanaLoggingEnabled

    val networkService: HouseRepo
        get() {
            ensureInitialized()
            return sdkConfiguration!!.lockService
        }

    val loggingLevel: HttpLoggingInterceptor.Level
        get() = httpLogLevel

    val kibanaClient: KibanaRestClient?
        get() = logSettings

    /**
     * Each call returns a new MasterCodeManager, and all of them share the container's
     * homeService.
     */
    fun createDeviceSession(deviceId: DeviceId, dispatcher: CoroutineDispatcher): MasterCodeManager {
        ensureInitialized()
        return MasterCodeManager(deviceId, sdkConfiguration!!.homeService, dispatcher)
    }

    val mobileMetricsJson: JsonObject?
        get() = mobileMetrics

    fun createDeviceManager(): ProvisioningManager {
        ensureInitialized()
        // Configuration is checked first here, so without configure the error is 'Not initialized'
        // rather than 'context is null'.
        val contextReference = appContext ?: throw IllegalStateException("context is null")
        return ProvisioningManager(
            ProvisioningScanner(contextReference),
            manager,
            AppComponents.getInstance(contextReference).connectionProvider())
    }

    val manager: HouseLockRepo
        get() {
            ensureInitialized()
            return sdkConfiguration!!.homeService
        }

    fun getSdkConfiguration(): ApiServiceContainer {
        ensureInitialized()
        return sdkConfiguration!!
    }

    fun createTaskQueue(): BioFingerprintManager {
        return BioFingerprintManager(getSdkConfiguration().keyService)
    }

    /**
     * Only the first call, made while no context is stored, takes effect; later calls return at
     * once and keep the first context and Bluetooth manager.
     */
    fun initialize(context: Context) {
        if (this.appContext != null) {
            return
        } // already initialized
        synchronized(this) {
            appContext = context.applicationContext
            bleClient = AugustBluetoothManager.createDefaultManager(appContext as Context)
        }
    }

    /**
     * True only after buildSdkConfiguration has run; initialize alone leaves it false.
     */
    val isInitialized: Boolean
        get() = sdkConfiguration != null

    fun configure(environment: EnvironmentConfiguration, debugMode: Boolean, loggingLevel: HttpLoggingInterceptor.Level) {
        // Kibana logging stays at its default of false on this path.
        this.applyConfiguration(environment, debugMode, loggingLevel)
    }

    /**
     * This lock and the one on buildSdkConfiguration are the same reentrant object monitor, so the
     * nested call does not block.
     */
    @Synchronized
    fun applyConfiguration(environment: EnvironmentConfiguration,
                           debugMode: Boolean = false,
                           loggingLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.NONE,
                           enableKibanaLogging: Boolean = false
    ) {
        // These are stored before building because buildSdkConfiguration reads debugMode. A
        // repeated call throws before these flags are overwritten.
        check(sdkConfiguration == null) { "PelneTroAccessConfiguration already initialized. Environment configuration change is not supported yet" }
        this.debugMode = debugMode
        this.httpLogLevel = loggingLevel
        this.kibanaLoggingEnabled = enableKibanaLogging
        buildSdkConfiguration(environment)
    }

    fun setMobileMetrics(mobileMetricsJson: JsonObject) {
        this.mobileMetrics = mobileMetricsJson
    }

    @Synchronized
    fun buildSdkConfiguration(environment: EnvironmentConfiguration) {
        if (sdkConfiguration != null) {
            throw IllegalStateException("PelneTroAccessConfiguration already initialized. Environment configuration change is not supported yet")
        }

        UserAgentHolder.setUserAgent(environment.userAgent)
        // debugMode is read here, so only the value stored before this call affects the client.
        sdkConfiguration = PelneTroApiClient.Factory.createClient(environment, tokenStore, debugMode)
            .let(::ApiServiceContainer)
        // kibanaClient returns null until this line has run.
        logSettings = KibanaRestClient(KibanaRestClient.create(environment.pubKey))
    }
}
