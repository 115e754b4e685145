/*
 * Defines the Room table that keeps one row of capability data for each doorbell, keyed by its
 * serial number. Every column except the key is nullable, so missing capability data is stored as
 * null rather than guessed. Room stores Booleans as integers, so the defaults "0" and "1" mean
 * false and true. A List column such as videoFormatOptions can only be stored by Room through a
 * type converter registered on the database.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.bradalia.luna.model.capability.response.deviceCapabilities.VideoFormatOptions

/**
 * A column default applies only when a row is written without that column, for example a column
 * added by a migration. Inserting this entity writes each field, including nulls. The serial
 * number is the primary key, so a second row with the same serial conflicts.
 */
@Entity(tableName = "DoorbellCapabilitiesEntity")
data class DoorbellCapabilitiesEntity(
    @PrimaryKey @ColumnInfo var doorbellSerialNumber: String,
    @ColumnInfo val setupIP: String?,
    @ColumnInfo(defaultValue = "0") val hasDock: Boolean?,
    @ColumnInfo(defaultValue = "0") val hasFloodlight: Boolean?,
    @ColumnInfo(defaultValue = "0") val canDisableWiredChime: Boolean?,
    @ColumnInfo(defaultValue = "0") val supportsPowerModes: Boolean?,
    @ColumnInfo(defaultValue = "0") val supportsImageQualityAdjustment: Boolean?,
    @ColumnInfo(defaultValue = "0") val hasIntegratedBridge: Boolean?,
    @ColumnInfo(defaultValue = "1") val supportsAugustChime: Boolean?,
    @ColumnInfo val videoAspectRatio: String?,
    @ColumnInfo val videoFormatOptions: List<VideoFormatOptions>?,
    @ColumnInfo(defaultValue = "0") val batteryPoweredOnly: Boolean?,
    @ColumnInfo(defaultValue = "0") val hasReplaceableFaceplate: Boolean?,
    @ColumnInfo val motionSensitivityBounds: String?,
    @ColumnInfo val minVoltage: Int?,
    @ColumnInfo val resetPatternType: Int?,
    @ColumnInfo val installationInstructionsUrl: String?,
    @ColumnInfo val troubleshootingUrl: String?,
    @ColumnInfo val type: String?,
    @ColumnInfo(defaultValue = "0") val supportsWAC: Boolean?,
    @ColumnInfo(defaultValue = "0") val aiModule: Boolean?,
    @ColumnInfo(defaultValue = "0") val hasClientCertificate: Boolean?,
    @ColumnInfo(defaultValue = "0") val localStorage: Boolean?,
    @ColumnInfo val marsAuthMechanism: String?,
    @ColumnInfo(defaultValue = "0") val ringButton: Boolean?,
    @ColumnInfo(defaultValue = "0") val softAPVersion: Int?,
    @ColumnInfo(defaultValue = "0") val tcpKeepAlive: Boolean?
)
