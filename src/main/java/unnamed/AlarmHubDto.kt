/*
 * Describes the JSON shape of an alarm hub record for Gson. The outer class holds hub settings,
 * and its status key nests an AlarmStatus whose two lists hold per-area alarm and arm entries.
 * Each property is bound to its JSON key by an annotation on the backing field, so Kotlin names
 * such as serial or alarmStatus can differ from the keys. Dates, volumes and modes stay raw
 * strings and are left to callers to interpret.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class AlarmHubDto(
    @field:SerializedName("serialNumber") val serial: String?,
    @field:SerializedName("alarmID") val alarmId: String?,
    @field:SerializedName("location") val location: String?,
    @field:SerializedName("areaIDs") val areas: List<String>?,
    @field:SerializedName("chimeVolume") val chimeVolume: String?,
    @field:SerializedName("houseID") val houseId: String,
    @field:SerializedName("keyfobDisarmMode") val keyfobDisarmMode: String?,
    @field:SerializedName("keypadDisarmMode") val keypadDisarmMode: String?,
    @field:SerializedName("pubsubChannel") val pubsubChannel: String?,
    @field:SerializedName("rfJamDetection") val rfJamDetection: Boolean?,
    @field:SerializedName("tamperEnabled") val tamperEnabled: Boolean?,
    @field:SerializedName("rfKeypadQuickset") val rfKeypadQuickset: Boolean?,
    @field:SerializedName("cellEnabled") val cellEnabled: Boolean?,
    @field:SerializedName("daylightSavings") val daylightSavings: Boolean?,
    @field:SerializedName("rfSupervisoryEnabled") val rfSupervisoryEnabled: Boolean?,
    @field:SerializedName("rfSupervisoryTime") val rfSupervisoryTime: Int?,
    @field:SerializedName("sirenVolume") val sirenVolume: String?,
    @field:SerializedName("status") val alarmStatus: AlarmStatus?,
    @field:SerializedName("timeZone") val timeZone: String?,
    @field:SerializedName("troubleVolume") val troubleVolume: String?,
    @field:SerializedName("wifiSecurityProtocol") val wifiSecurityProtocol: String?,
    @field:SerializedName("wifiSsid") val wifiSsid: String?,
    @field:SerializedName("wifiPassword") val wifiPassword: Boolean?,
    @field:SerializedName("whiteLEDEnabled") val whiteLedEnabled: Boolean?,
    @field:SerializedName("connected") val connected: Boolean?,
    @field:SerializedName("wifiEnabled") val wifiEnabled: Boolean?,
    @field:SerializedName("updatedAt") val updatedAt: String?
) {
    // This object is nested under the hub's status key. Every field except updatedAt is nullable,
    // so a partial status object still parses. Timestamps are kept as plain strings and are never
    // parsed here.
    data class AlarmStatus(
        @field:SerializedName("name") val name: String?,
        @field:SerializedName("id") val id: String?,
        @field:SerializedName("areaAlarmState") val areaAlarmState: List<AreaAlarmState>?,
        @field:SerializedName("areaArmState") val areaArmState: List<AreaArmState>?,
        @field:SerializedName("cellularConnectionStatus") val cellularConnectionStatus: String?,
        @field:SerializedName("cellularSignalLevel") val cellularSignalLevel: Int?,
        @field:SerializedName("ethernetStatus") val ethernetStatus: String?,
        @field:SerializedName("hubFirmwareVersion") val hubFirmwareVersion: String?,
        @field:SerializedName("wifiSignalLevel") val wifiSignalLevel: Int?,
        @field:SerializedName("wifiStatus") val wifiStatus: String?,
        @field:SerializedName("connected") val connected: Boolean?,
        @field:SerializedName("rfJamming") val rfJamming: Boolean?,
        @field:SerializedName("testModeEnabled") val testModeEnabled: Boolean?,
        @field:SerializedName("batteryCharge") val batteryCharge: Int?,
        @field:SerializedName("batteryStatus") val batteryStatus: String?,
        @field:SerializedName("lastBatteryStatusChangeDate") val lastBatteryStatusChangeDate: String?,
        @field:SerializedName("lastArmedStateChangeDate") val lastArmedStateChangeDate: String?,
        @field:SerializedName("lastAlarmStateChangeDate") val lastAlarmStateChangeDate: String?,
        @field:SerializedName("firmwareUpdateInProgress") val firmwareUpdateInProgress: Boolean?,
        @field:SerializedName("updatedAt") val updatedAt: String
    )

    // Each instance is one element of areaAlarmState. Because reason is nullable, an area flagged
    // inAlarm may carry no reason. If inAlarm is missing from the JSON, the non-null Boolean is
    // backed by a primitive field, so it stays false.
    data class AreaAlarmState(
        @field:SerializedName("areaID") val areaId: String,
        @field:SerializedName("inAlarm") val inAlarm: Boolean,
        @field:SerializedName("reason") val reason: String?
    )

    // Holds the arm state for one area. The state value is a free string, and no fixed set of
    // values is enforced here. An entry is tied to its area only through areaId.
    data class AreaArmState(
        @field:SerializedName("areaID") val areaId: String,
        @field:SerializedName("state") val state: String
    )
}
