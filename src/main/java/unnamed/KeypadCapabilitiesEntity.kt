/*
 * Defines a Room table row that holds one keypad's capability flags, PIN length range, and version
 * and slot fields, keyed by serial number. A row can be built field by field or from a
 * KeypadCapabilitiesResponse, which swaps each missing response value for a fixed fallback.
 * equals, hashCode and toString cover all fourteen fields, so rows behave as values.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "keypadCapabilities")
class KeypadCapabilitiesEntity {
    /**
     * The serial number is the primary key, so the table holds at most one row per keypad serial.
     */
    @PrimaryKey
    @ColumnInfo
    var keypadSerialNumber: String
    @ColumnInfo
    var supportsPinCodes: Boolean
    @ColumnInfo
    var supportsKeyTags: Boolean
    @ColumnInfo
    var supportsFingerprintCredential: Boolean
    @ColumnInfo
    var pinLengthMin: Int
    @ColumnInfo
    var pinLengthMax: Int
    @ColumnInfo
    var usesSlots: Boolean
    @ColumnInfo
    var isStandAlone: Boolean
    /**
     * The six nullable columns below carry SQL defaults in the Room schema that match the
     * fallbacks of the response constructor, for example 1 for otaVersion and -1 for both slot
     * bounds.
     */
    @ColumnInfo(defaultValue = "")
    var alexaModelName: String?
    @ColumnInfo(defaultValue = "0")
    var supportsDoorbellButtonPush: Boolean?
    @ColumnInfo(defaultValue = "1")
    var otaVersion: Int?
    @ColumnInfo(defaultValue = "")
    var settingsVersion: String?
    @ColumnInfo(defaultValue = "-1")
    var xSlotMin: Int?
    @ColumnInfo(defaultValue = "-1")
    var xSlotMax: Int?

    public override fun toString(): String = "KeypadCapabilitiesEntity(keypadSerialNumber=" + keypadSerialNumber + ", supportsPinCodes=" + supportsPinCodes + ", supportsKeyTags=" + supportsKeyTags + ", supportsFingerprintCredential=" + supportsFingerprintCredential + ", pinLengthMin=" + pinLengthMin + ", pinLengthMax=" + pinLengthMax + ", usesSlots=" + usesSlots + ", isStandAlone=" + isStandAlone + ", alexaModelName=" + alexaModelName + ", supportsDoorbellButtonPush=" + supportsDoorbellButtonPush + ", otaVersion=" + otaVersion + ", settingsVersion=" + settingsVersion + ", xSlotMin=" + xSlotMin + ", xSlotMax=" + xSlotMax + ")"
    
    /**
     * Folds each field in declaration order as result * 31 + fieldHash, where a null counts as 0
     * and Int overflow wraps. The fields must stay in step with equals.
     */
    public override fun hashCode(): Int {
        var result: Int = this.keypadSerialNumber.hashCode()
        result = result * 31 + (this.supportsPinCodes.hashCode())
        result = result * 31 + (this.supportsKeyTags.hashCode())
        result = result * 31 + (this.supportsFingerprintCredential.hashCode())
        result = result * 31 + (this.pinLengthMin.hashCode())
        result = result * 31 + (this.pinLengthMax.hashCode())
        result = result * 31 + (this.usesSlots.hashCode())
        result = result * 31 + (this.isStandAlone.hashCode())
        result = result * 31 + (this.alexaModelName?.hashCode() ?: 0)
        result = result * 31 + (this.supportsDoorbellButtonPush?.hashCode() ?: 0)
        result = result * 31 + (this.otaVersion?.hashCode() ?: 0)
        result = result * 31 + (this.settingsVersion?.hashCode() ?: 0)
        result = result * 31 + (this.xSlotMin?.hashCode() ?: 0)
        return result * 31 + (this.xSlotMax?.hashCode() ?: 0)
    }
    
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeypadCapabilitiesEntity) return false
        // Compares all fourteen fields, so two rows with the same serial but different flags are
        // unequal even though they share a primary key.
        return this.keypadSerialNumber == other.keypadSerialNumber && this.supportsPinCodes == other.supportsPinCodes && this.supportsKeyTags == other.supportsKeyTags && this.supportsFingerprintCredential == other.supportsFingerprintCredential && this.pinLengthMin == other.pinLengthMin && this.pinLengthMax == other.pinLengthMax && this.usesSlots == other.usesSlots && this.isStandAlone == other.isStandAlone && this.alexaModelName == other.alexaModelName && this.supportsDoorbellButtonPush == other.supportsDoorbellButtonPush && this.otaVersion == other.otaVersion && this.settingsVersion == other.settingsVersion && this.xSlotMin == other.xSlotMin && this.xSlotMax == other.xSlotMax
    }
    /**
     * Stores each argument as given, including nulls for the six nullable columns. No check ties
     * pinLengthMin to pinLengthMax.
     */
    constructor(keypadSerialNumber: String, supportsPinCodes: Boolean, supportsKeyTags: Boolean, supportsFingerprintCredential: Boolean, pinLengthMin: Int, pinLengthMax: Int, usesSlots: Boolean, isStandAlone: Boolean, alexaModelName: String?, supportsDoorbellButtonPush: Boolean?, otaVersion: Int?, settingsVersion: String?, xSlotMin: Int?, xSlotMax: Int?) : super() {
        this.keypadSerialNumber = keypadSerialNumber
        this.supportsPinCodes = supportsPinCodes
        this.supportsKeyTags = supportsKeyTags
        this.supportsFingerprintCredential = supportsFingerprintCredential
        this.pinLengthMin = pinLengthMin
        this.pinLengthMax = pinLengthMax
        this.usesSlots = usesSlots
        this.isStandAlone = isStandAlone
        this.alexaModelName = alexaModelName
        this.supportsDoorbellButtonPush = supportsDoorbellButtonPush
        this.otaVersion = otaVersion
        this.settingsVersion = settingsVersion
        this.xSlotMin = xSlotMin
        this.xSlotMax = xSlotMax
    }
    /**
     * Replaces null response values with fallbacks: booleans tested with == true become false, PIN
     * lengths become 0, strings become empty, otaVersion becomes 1 and slot bounds become -1, so a
     * row built here never holds null. For example, xSlotMin null and xSlotMax 8 yield -1 and 8.
     */
    constructor(keypadSerialNumber: String, keypadCapabilitiesResponse: KeypadCapabilitiesResponse) : this(
        keypadSerialNumber = keypadSerialNumber,
        supportsPinCodes = keypadCapabilitiesResponse.supportsPinCodes == true,
        supportsKeyTags = keypadCapabilitiesResponse.supportsKeyTags == true,
        supportsFingerprintCredential = keypadCapabilitiesResponse.supportsFingerprintCredential == true,
        pinLengthMin = keypadCapabilitiesResponse.pinLengthMin ?: 0,
        pinLengthMax = keypadCapabilitiesResponse.pinLengthMax ?: 0,
        usesSlots = keypadCapabilitiesResponse.usesSlots == true,
        isStandAlone = keypadCapabilitiesResponse.isStandAlone == true,
        alexaModelName = keypadCapabilitiesResponse.alexaModelName ?: "",
        supportsDoorbellButtonPush = keypadCapabilitiesResponse.supportsDoorbellButtonPush ?: false,
        otaVersion = keypadCapabilitiesResponse.otaVersion ?: 1,
        settingsVersion = keypadCapabilitiesResponse.settingsVersion ?: "",
        xSlotMin = keypadCapabilitiesResponse.xSlotMin ?: -1,
        xSlotMax = keypadCapabilitiesResponse.xSlotMax ?: -1
    )
}
