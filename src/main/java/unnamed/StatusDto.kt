/*
 * Holds a device status that Gson fills from JSON keys matching each field name, with value
 * equality, hashing and text built over all nine fields.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON becomes null rather than failing.
 */
class StatusDto(@field:SerializedName("firmwareVersion") val firmwareVersion: String?, @field:SerializedName("connectionQuality") val connectionQuality: String?, @field:SerializedName("temperature") val temperature: Int?, @field:SerializedName("fault") val fault: Boolean?, @field:SerializedName("lowBattery") val lowBattery: Boolean?, @field:SerializedName("tamperOpen") val tamperOpen: Boolean?, @field:SerializedName("contactOpen") val contactOpen: Boolean?, @field:SerializedName("online") val online: Boolean?, @field:SerializedName("supervisionTimeout") val supervisionTimeout: Boolean?) {
    /**
     * Prints each null as the text null, so a missing key and an explicit JSON null read the same.
     */
    public override fun toString(): String = "StatusDto(firmwareVersion=" + firmwareVersion + ", connectionQuality=" + connectionQuality + ", temperature=" + temperature + ", fault=" + fault + ", lowBattery=" + lowBattery + ", tamperOpen=" + tamperOpen + ", contactOpen=" + contactOpen + ", online=" + online + ", supervisionTimeout=" + supervisionTimeout + ")"
    
    /**
     * Combines fields in declaration order as result * 31 + hash, with null counting as 0. An
     * all-null status hashes to 0, and one with only supervisionTimeout true hashes to 1231,
     * Boolean's hash for true.
     */
    public override fun hashCode(): Int {
        var result: Int = this.firmwareVersion?.hashCode() ?: 0
        result = result * 31 + (this.connectionQuality?.hashCode() ?: 0)
        result = result * 31 + (this.temperature?.hashCode() ?: 0)
        result = result * 31 + (this.fault?.hashCode() ?: 0)
        result = result * 31 + (this.lowBattery?.hashCode() ?: 0)
        result = result * 31 + (this.tamperOpen?.hashCode() ?: 0)
        result = result * 31 + (this.contactOpen?.hashCode() ?: 0)
        result = result * 31 + (this.online?.hashCode() ?: 0)
        return result * 31 + (this.supervisionTimeout?.hashCode() ?: 0)
    }
    
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatusDto) return false
        // Compares all nine fields with ==, so null equals null but differs from false; a status
        // with online null is not equal to one with online false.
        return this.firmwareVersion == other.firmwareVersion && this.connectionQuality == other.connectionQuality && this.temperature == other.temperature && this.fault == other.fault && this.lowBattery == other.lowBattery && this.tamperOpen == other.tamperOpen && this.contactOpen == other.contactOpen && this.online == other.online && this.supervisionTimeout == other.supervisionTimeout
    }
}
