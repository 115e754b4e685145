package unnamed

import android.content.Context

/**
 * The device SDK's services, one set per app. The application provides it ([AppContainerProvider.provide],
 * Dagger's appComponents()); [getInstance] reaches it from any context.
 */
class AppComponents(
    private val deviceDataProvider: DeviceDataProvider,
    val deviceTracker: DeviceTracker,
    private val deviceConnectionService: DeviceConnectionService,
    private val deviceStateService: DeviceStateService,
    private val deviceSyncService: DeviceSyncService,
    /** The SDK's developer options (DeveloperSettings.defaultInstance). */
    val defaultManager: ManagerInterface,
    /** A second set of developer options, when one is given (DeveloperSettings.alternateInstance). */
    val alternateManager: ManagerInterface? = null,
) {
    /** Starts the SDK's services (after [ComponentStarter] has started the device tracker). */
    fun initialize() {
        deviceSyncService.initialize()
        deviceStateService.initialize()
    }

    fun deviceRepository(): DeviceSyncService = deviceSyncService

    fun deviceStateProvider(): DeviceStateService = deviceStateService

    fun connectionProvider(): DeviceConnectionService = deviceConnectionService

    fun firmwareUpdateRepository(): DeviceDataProvider = deviceDataProvider

    companion object {
        /** The one set of the app, for code with no context: the graph's (built on first use). */
        @JvmStatic
        val instance: AppComponents
            get() = Injector.get().appComponents()

        @JvmStatic
        fun getInstance(context: Context): AppComponents = (context.applicationContext as AppContainerProvider).provide()
    }
}

/** The same facade under the name the Bluetooth code uses. */
typealias AppContainer = AppComponents
