package unnamed

import android.content.Context
import com.tallevo.foundation.util.BluetoothStateProvider
import javax.inject.Provider

/** The graph's device module: hands the parts of the device SDK facade [AppComponents] to the graph. */
class DataModule {

    /** The SDK's one event hub: the connections post to it, the graph's metric source reads it. */
    private val deviceEventManager = DeviceEventManager()

    fun provideContext(context: Context): Context = context

    /** The app's command hook: every connection of the SDK reports its commands to the one event hub. */
    fun provideCommandHook(): CommandHook = CommandEventHook(deviceEventManager)

    /** The device SDK, assembled once per graph from the app's device data, bridge and app state. */
    fun provideAppComponents(
        context: Context,
        deviceDataProvider: DeviceDataProvider,
        bridgeAdapter: DeviceLockController,
        appStateProvider: AppStateProvider,
        appFeatures: AppFeatureRepository,
        commandHook: CommandHook,
    ): AppComponents {
        val bluetoothStateProvider = BluetoothStateProvider.getOrCreate(context)
        val networkStateProvider = NetworkStateProvider.getInstance(context)
        val deviceTracker = DeviceTracker(context, appStateProvider, bluetoothStateProvider)
        lateinit var deviceSyncService: DeviceSyncService
        lateinit var seamlessConnectionController: Lazy<SeamlessConnectionController>
        val googleHomeClient by lazy { GoogleHomeClient(context, appStateProvider) }
        val deviceConnectionService = DeviceConnectionService(
            context = context,
            deviceDataProvider = deviceDataProvider,
            onlineHandshakeAdapter = PelneTroAccessConfig.manager,
            bridgeAdapter = bridgeAdapter,
            deviceTracker = deviceTracker,
            bluetoothStateProvider = bluetoothStateProvider,
            networkStateProvider = networkStateProvider,
            appStateProvider = appStateProvider,
            deviceCommandHook = commandHook,
            deviceEventSink = deviceEventManager,
            deviceSyncServiceProvider = Provider { deviceSyncService },
            seamlessConnectionControllerProvider = Provider { seamlessConnectionController.value },
            googleHomeClientProvider = Provider { googleHomeClient },
        )
        deviceSyncService = DeviceSyncService(deviceDataProvider, deviceConnectionService, appStateProvider, networkStateProvider)
        // Built on first use: its companion reads DeveloperSettings, i.e. these AppComponents, when it is set up.
        seamlessConnectionController = lazy { SeamlessConnectionController(deviceConnectionService, deviceDataProvider, appStateProvider) }
        val deviceStateService = DeviceStateService(deviceConnectionService, deviceSyncService)
        return AppComponents(
            deviceDataProvider = deviceDataProvider,
            deviceTracker = deviceTracker,
            deviceConnectionService = deviceConnectionService,
            deviceStateService = deviceStateService,
            deviceSyncService = deviceSyncService,
            defaultManager = SdkConfig(ignoreMatterCapabilityCheck = {
                appFeatures.fetch(FeatureFlags.OverrideFlags.ignoreMatterCapabilityCheck)
            }),
        )
    }

    fun provideDeviceStateRepository(appComponents: AppComponents): DeviceDataProvider = appComponents.firmwareUpdateRepository()

    fun provideDeviceEventBus(appComponents: AppComponents): DeviceConnectionService = appComponents.connectionProvider()

    fun provideDeviceRegistry(appComponents: AppComponents): DeviceSyncService = appComponents.deviceRepository()

    fun provideExternalDeviceService(appComponents: AppComponents): DeviceStateService = appComponents.deviceStateProvider()

    fun provideBluetoothDeviceScanner(appComponents: AppComponents): DeviceTracker = appComponents.deviceTracker

    /** The events of the SDK that [appComponents] runs (its connections post to [deviceEventManager]). */
    fun provideDeviceMetricSource(appComponents: AppComponents): DeviceEventObserver = deviceEventManager
}
