package unnamed

/** The device data source under the name its users inject: the interface the providers implement. */
typealias DeviceDataProvider = DeviceRequest

