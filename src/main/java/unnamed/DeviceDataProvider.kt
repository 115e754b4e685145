package unnamed

/** The device data source under the name its users inject (DeviceDataProviderKt's extensions are declared on FirmwareRepository). */
typealias DeviceDataProvider = FirmwareRepository
