/*
 * A Room table row for one alarm hub, keyed by alarmId. Every column but the key is nullable. The
 * secondary constructor is the only shown way a row is built from a domain AlarmHub, copying each
 * hub field into its column.
 */
package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.bradalia.luna.alarms.model.AlarmHub

/**
 * An alarm hub as stored on the phone. Areas are kept as one joined string, volumes by name.
 */
@Entity
data class AlarmEntity(
    @PrimaryKey val alarmId: String,
    val serial: String?,
    val location: String?,
    val areas: List<String>?,
    val chimeVolume: String?,
    val houseId: String?,
    val keyFobDisarmMode: String?,
    val keypadDisarmMode: String?,
    val pubsubChannel: String?,
    val rfJamDetection: Boolean?,
    val tamperEnabled: Boolean?,
    val rfKeypadQuickset: Boolean?,
    val cellEnabled: Boolean?,
    val daylightSavings: Boolean?,
    val rfSupervisoryEnabled: Boolean?,
    val rfSupervisoryTime: Int?,
    val sirenVolume: String?,
    val timeZone: String?,
    val troubleVolume: String?,
    val wifiSecurityProtocol: String?,
    val wifiSsid: String?,
    val whiteLedEnabled: Boolean?,
    val wifiEnabled: Boolean?,
) {
    /**
     * Copies the hub's fields one to one, and hub.deviceId becomes the primary key, so two hubs
     * with the same deviceId map to the same row. The three volumes are stored as their enum
     * constant's name: a constant named X is stored as "X". Renaming a constant therefore leaves
     * older rows holding a name that no longer matches.
     */
    constructor(hub: AlarmHub) : this(
        alarmId = hub.deviceId,
        serial = hub.deviceSerialNumber,
        location = hub.deviceLocation,
        areas = hub.areas,
        chimeVolume = hub.chimeVolume.name,
        houseId = hub.houseId,
        keyFobDisarmMode = hub.keyFobDisarmMode,
        keypadDisarmMode = hub.keypadDisarmMode,
        pubsubChannel = hub.pubSubChannel,
        rfJamDetection = hub.rfJamDetection,
        tamperEnabled = hub.tamperEnabled,
        rfKeypadQuickset = hub.rfKeypadQuickset,
        cellEnabled = hub.cellEnabled,
        daylightSavings = hub.daylightSavings,
        rfSupervisoryEnabled = hub.rfSupervisoryEnabled,
        rfSupervisoryTime = hub.rfSupervisoryTime,
        sirenVolume = hub.sirenVolume.name,
        timeZone = hub.timeZone,
        troubleVolume = hub.troubleVolume.name,
        wifiSecurityProtocol = hub.wifiSecurityProtocol,
        wifiSsid = hub.wifiSsid,
        whiteLedEnabled = hub.whiteLedEnabled,
        wifiEnabled = hub.wifiEnabled,
    )
}
