package unnamed

interface StatusProvider3 {
    val statuses: h3h<Map<ConnectionType2, DeviceState2>>
}
