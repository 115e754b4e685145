package unnamed

import android.content.Context

/** The graph's device module: hands the parts of the device SDK facade [AppComponents] to the graph. */
class DataModule {

    fun provideContext(context: Context): Context = context

    fun provideDeviceStateRepository(appComponents: AppComponents): DeviceDataProvider = appComponents.firmwareUpdateRepository()

    fun provideDeviceEventBus(appComponents: AppComponents): DeviceConnectionService = appComponents.connectionProvider()

    fun provideDeviceRegistry(appComponents: AppComponents): DeviceSyncService = appComponents.deviceRepository()

    fun provideExternalDeviceService(appComponents: AppComponents): DeviceStateService = appComponents.deviceStateProvider()

    fun provideBluetoothDeviceScanner(appComponents: AppComponents): DeviceTracker = appComponents.deviceTracker
}
