/*
 * Pairs a resource identifier with a sensor event and derives the icon used to show that issue.
 */
package unnamed

public data class DashboardIssue(
    public val resourceId: String,
    public val event: SensorEventType
) {

    /**
     * Battery events of sensor or hub map to BATTERY_LOW, and offline events of sensor or hub map
     * to WIFI_SLASH. Every other event, including any not listed, falls back to
     * EXCLAMATION_TRIANGLE.
     */
    public val issueIcon: IconType
        get() = when(event) {
            SensorEventType.CONTACT_OPEN -> IconType.EXCLAMATION_TRIANGLE
            SensorEventType.CONTACT_CLOSED -> IconType.EXCLAMATION_TRIANGLE
            SensorEventType.LOW_BATTERY -> IconType.BATTERY_LOW
            SensorEventType.FAULT -> IconType.EXCLAMATION_TRIANGLE
            SensorEventType.TAMPER -> IconType.EXCLAMATION_TRIANGLE
            SensorEventType.SUPERVISION -> IconType.EXCLAMATION_TRIANGLE
            SensorEventType.BYPASSED -> IconType.EXCLAMATION_TRIANGLE
            SensorEventType.RF_JAM -> IconType.EXCLAMATION_TRIANGLE
            SensorEventType.OFFLINE -> IconType.WIFI_SLASH
            SensorEventType.HUB_OFFLINE -> IconType.WIFI_SLASH
            SensorEventType.HUB_LOW_BATTERY -> IconType.BATTERY_LOW
            SensorEventType.HUB_RF_JAM -> IconType.EXCLAMATION_TRIANGLE
            else -> IconType.EXCLAMATION_TRIANGLE
        }

}
