package unnamed

/**
 * Only houseId is non-nullable, so every other field may be absent and readers must handle null.
 * wifiPassword is typed Boolean, so this object never holds password text. Several annotation
 * strings differ from their property names (alarmID, status), so renaming a property leaves its
 * annotated name unchanged.
 */
data class AlarmHubDto(
    @field:rlf("serialNumber") val serial: String?,
    @field:rlf("alarmID") val alarmId: String?,
    @field:rlf("location") val location: String?,
    @field:rlf("areaIDs") val areas: List<String>?,
    @field:rlf("chimeVolume") val chimeVolume: String?,
    @field:rlf("houseID") val houseId: String,
    @field:rlf("keyfobDisarmMode") val keyfobDisarmMode: String?,
    @field:rlf("keypadDisarmMode") val keypadDisarmMode: String?,
    @field:rlf("pubsubChannel") val pubsubChannel: String?,
    @field:rlf("rfJamDetection") val rfJamDetection: Boolean?,
    @field:rlf("tamperEnabled") val tamperEnabled: Boolean?,
    @field:rlf("rfKeypadQuickset") val rfKeypadQuickset: Boolean?,
    @field:rlf("cellEnabled") val cellEnabled: Boolean?,
    @field:rlf("daylightSavings") val daylightSavings: Boolean?,
    @field:rlf("rfSupervisoryEnabled") val rfSupervisoryEnabled: Boolean?,
    @field:rlf("rfSupervisoryTime") val rfSupervisoryTime: Int?,
    @field:rlf("sirenVolume") val sirenVolume: String?,
    @field:rlf("status") val alarmStatus: AlarmStatus?,
    @field:rlf("timeZone") val timeZone: String?,
    @field:rlf("troubleVolume") val troubleVolume: String?,
    @field:rlf("wifiSecurityProtocol") val wifiSecurityProtocol: String?,
    @field:rlf("wifiSsid") val wifiSsid: String?,
    @field:rlf("wifiPassword") val wifiPassword: Boolean?,
    @field:rlf("whiteLEDEnabled") val whiteLedEnabled: Boolean?,
    @field:rlf("connected") val connected: Boolean?,
    @field:rlf("wifiEnabled") val wifiEnabled: Boolean?,
    @field:rlf("updatedAt") val updatedAt: String?
) {
    // updatedAt is the only non-nullable field here. The per-area lists are nullable, and each
    // entry names its area by areaId.
    data class AlarmStatus(
        @field:rlf("name") val name: String?,
        @field:rlf("id") val id: String?,
        @field:rlf("areaAlarmState") val areaAlarmState: List<AreaAlarmState>?,
        @field:rlf("areaArmState") val areaArmState: List<AreaArmState>?,
        @field:rlf("cellularConnectionStatus") val cellularConnectionStatus: String?,
        @field:rlf("cellularSignalLevel") val cellularSignalLevel: Int?,
        @field:rlf("ethernetStatus") val ethernetStatus: String?,
        @field:rlf("hubFirmwareVersion") val hubFirmwareVersion: String?,
        @field:rlf("wifiSignalLevel") val wifiSignalLevel: Int?,
        @field:rlf("wifiStatus") val wifiStatus: String?,
        @field:rlf("connected") val connected: Boolean?,
        @field:rlf("rfJamming") val rfJamming: Boolean?,
        @field:rlf("testModeEnabled") val testModeEnabled: Boolean?,
        @field:rlf("batteryCharge") val batteryCharge: Int?,
        @field:rlf("batteryStatus") val batteryStatus: String?,
        @field:rlf("lastBatteryStatusChangeDate") val lastBatteryStatusChangeDate: String?,
        @field:rlf("lastArmedStateChangeDate") val lastArmedStateChangeDate: String?,
        @field:rlf("lastAlarmStateChangeDate") val lastAlarmStateChangeDate: String?,
        @field:rlf("firmwareUpdateInProgress") val firmwareUpdateInProgress: Boolean?,
        @field:rlf("updatedAt") val updatedAt: String
    )

    // Only reason may be null, so every entry gives an area and whether it is in alarm.
    data class AreaAlarmState(
        @field:rlf("areaID") val areaId: String,
        @field:rlf("inAlarm") val inAlarm: Boolean,
        @field:rlf("reason") val reason: String?
    )

    // Both fields are non-nullable. state is a plain String, and no set of allowed values is
    // enforced here.
    data class AreaArmState(
        @field:rlf("areaID") val areaId: String,
        @field:rlf("state") val state: String
    )
}
