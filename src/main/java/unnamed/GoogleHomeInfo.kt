/*
 * Holds a Gson-mapped record of a device ID, an optional structure ID and a registration Instant.
 * The fields are matched to the JSON keys named in SerializedName. The setters are private, so
 * values arrive through deserialization rather than assignment.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import java.time.Instant

class GoogleHomeInfo {

    @SerializedName("deviceID")
    lateinit var deviceId: String
        private set

    @SerializedName("structureID")
    var structureId: String? = null
        private set

    /**
     * Read only by equals, hashCode and toString. If deviceId or this field was never set, those
     * methods throw UninitializedPropertyAccessException.
     */
    @SerializedName("registeredAt")
    private lateinit var registeredAt: Instant

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GoogleHomeInfo) {
            return false
        }
        return if (this.deviceId != other.deviceId) {
            false
        } else if (this.structureId != other.structureId) {
            false
        } else {
            this.registeredAt == other.registeredAt
        }
    }

    override fun hashCode(): Int {
        val structureId = this.structureId
        // A null structureId contributes 0. For example, with a deviceId hash of 1 and a null
        // structureId, the result is (1*31+0)*31 plus registeredAt's hash.
        return ((this.deviceId.hashCode() * 31) + (if (structureId == null) 0 else structureId.hashCode())) * 31 + this.registeredAt.hashCode()
    }

    override fun toString(): String {
        return "GoogleHomeInfo(deviceId=" + this.deviceId + ", structureId=" + this.structureId + ", registeredAt=" + this.registeredAt + ")"
    }
}
