package unnamed

data class UpdateDetails(
    @rlf("deviceID")
    val deviceId: String,
    @rlf("deviceType")
    val deviceType: String,
    @rlf("deviceName")
    val deviceName: String,
    @rlf("deviceLocation")
    val deviceLocation: String
)
