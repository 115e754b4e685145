package unnamed

/** The device data source under the name its users inject: the interface the providers implement. */
typealias DeviceDataProvider = DeviceRequest

/** The same source under the name the access-control view models use. */
typealias DeviceDataProvider2 = DeviceRequest
