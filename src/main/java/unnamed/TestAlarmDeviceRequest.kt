package unnamed

/**
 * As a data class, equality and copy cover both type and testDevice.
 */
data class TestAlarmDeviceRequest(
    @rlf("type") val type: String,
    @rlf("testDevice") val testDevice: String
)
