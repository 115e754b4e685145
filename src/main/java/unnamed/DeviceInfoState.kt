package unnamed

/** A device's info as its flow holds it: [empty] while it loads, then [of] the fetched info (null when there is none). */
data class DeviceInfoState(val deviceInfo: DeviceInfo?, val isLoading: Boolean) {
    companion object {
        fun empty() = DeviceInfoState(null, true)

        fun of(deviceInfo: DeviceInfo?) = DeviceInfoState(deviceInfo, false)
    }
}
