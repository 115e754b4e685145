/*
 * Acts as the hub behind HomeManagerImpl2. It logs its creation, then builds each helper (session,
 * repositories, controllers, view models, managers) lazily on first read, passing itself so
 * helpers can reach the shared config, providers and logger. The overridden members mostly forward
 * to those helpers, so reading homes or calling devices is what first constructs the repository or
 * device controller.
 */
package unnamed

class HomeManagerImpl(
    private val interactionClientProvider: ValueProvider,
    private val homeConfig: HomeConfig,
    tokenRefresh: TokenRefresher,
    supportedFeatures: Set<*>,
    private val metricsLogger: EventLogger
) : HomeManagerImpl2{
    /**
     * This runs before any helper value exists, because lazy initializers only execute on first
     * read.
     */
    init {
        metricsLogger.log("HomeManagerImpl.init")
    }

    /**
     * tokenRefresh and supportedFeatures are plain constructor parameters, so the lazy lambdas
     * that use them capture them.
     */
    val homeSession: HomeSession by lazy { HomeSession(this, tokenRefresh, supportedFeatures) }
    val repository: HomeRepository by lazy { HomeRepository(this) }
    val projectRepository: ProjectRepository by lazy { ProjectRepository(this) }
    private val deviceController: DeviceController2 by lazy { DeviceController2(this) }
    private val eventSource: EventSource by lazy { EventSource(this) }
    private val wifiComponentViewModel: WifiComponentViewModel by lazy { WifiComponentViewModel(this) }

    private val homeStartup by lazy { HomeStartup(this) }
    private val automation: AutomationManager by lazy { AutomationManager(this) }
    private val features by lazy { HomeFeatures(this, supportedFeatures) }
    val automationViewModel: AutomationViewModel by lazy { AutomationViewModel(this) }
    private val queueManager: QueueManager by lazy { QueueManager(this) }
    private val homeComponent by lazy { HomeComponent(this) }
    private val eventManager: EventManager by lazy { EventManager(this) }
    private val homeExtension by lazy { HomeExtension(this) }
    private val structureConsent: StructureConsent by lazy { StructureConsent(this) }

    /**
     * Reading homeState constructs the session on first access and returns its state flow.
     */
    override val homeState: UpdateListener get() = homeSession.stateFlow
    override val automationManager: AutomationManager get() = automation
    /**
     * The refresh flag passes straight through to the device controller's homes call.
     */
    override fun devices(refresh: Boolean): StateFlowWrapper<Device?> = deviceController.homes(refresh)
    override val homes: StateFlowWrapper<Structure?> get() = repository.structures
    override val homeConfig2: HomeConfig
        get() = homeConfig
    override val interactionClientProvider2: ValueProvider
        get() = interactionClientProvider

    override fun getMetricsLogger(): EventLogger {
        return metricsLogger
    }

    override fun getDeviceController(): DeviceController2 {
        return deviceController
    }

    override fun getWifiComponentViewModel(): WifiComponentViewModel {
        return wifiComponentViewModel
    }

    override fun getEventFlow(): StateFlowWrapper<*> {
        return eventSource.getEventFlow()
    }
}
