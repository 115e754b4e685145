package unnamed

/** The house a device belongs to, kept among the device's properties (DeviceDataExtensions: a lock's houseID). */
data class HouseId(val houseId: String) : ClassKeyedProperty()
