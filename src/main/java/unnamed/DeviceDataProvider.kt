package unnamed

/** The device data source under the name its users inject (DeviceDataProviderKt's extensions are declared on FirmwareRepository). */
typealias DeviceDataProvider = FirmwareRepository

/** The same source under the name the access-control view models use. */
typealias DeviceDataProvider2 = FirmwareRepository
