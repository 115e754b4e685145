package unnamed

/** A device's signal state on one connection: its RSSI and the quality read from it (see [RssiSample]). */
interface DeviceState2 {
    val rssi: Float
    val quality: SignalQuality
}
