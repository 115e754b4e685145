/*
 * Room entity that stores one bridge's capability flags, keyed by serial number, and can be built
 * from a capabilities response through the secondary constructor. Two computed getters derive
 * multi-device and 5 GHz support from the stored columns.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.bradalia.luna.model.capability.response.deviceCapabilities.BridgeCapabilitiesResponse
import com.bradalia.luna.model.capability.response.deviceCapabilities.BridgeWifiFrequencies

@Entity(tableName = "bridgeEntityCapabilities")
data class BridgeCapabilitiesEntity(
    @ColumnInfo @PrimaryKey
    var bridgeSerialNumber: String,
    @ColumnInfo
    var numberOfDevicesSupported: Int,
    @ColumnInfo
    var standAlone: Boolean,
    @ColumnInfo
    var supportsQR: Boolean,
    @ColumnInfo
    var setupTypeSupported: List<String>,
    @ColumnInfo(defaultValue = "")
    var wifiFrequencies: List<String>?
) {

    /**
     * Needs more than one supported device: a value of 1 gives false, 2 gives true.
     */
    val hasMultipleDevices get() = numberOfDevicesSupported > 1
    /**
     * Null frequencies give false; otherwise true when the list holds the literal string or every
     * entry of the enum's type list.
     */
    val supportsFiveGhz get() = wifiFrequencies?.let {
        it.contains("FIVE_DOT_ZERO") || it.containsAll(BridgeWifiFrequencies.FIVE_DOT_ZERO.type)
    } ?: false

    constructor(
        bridgeSerialNumber: String,
        bridgeCapabilitiesResponse: BridgeCapabilitiesResponse
    ) : this(
        bridgeSerialNumber,
        bridgeCapabilitiesResponse.numberOfDevicesSupported,
        bridgeCapabilitiesResponse.standAlone,
        bridgeCapabilitiesResponse.supportsQR,
        bridgeCapabilitiesResponse.setupTypeSupported,
        bridgeCapabilitiesResponse.wifiFrequencies
    )

    companion object
}
