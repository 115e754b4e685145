/*
 * A Gson-mapped record of a PIN credential's schedule. Other code can read every property but set
 * none of them, so values come from Gson writing the backing fields during deserialization.
 * Equality, hashing and the string form all cover the same eight fields.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.tallevo.model.credentials.Credential

class LockPinCredentialSchedules {
    @field:SerializedName("accessType")
    var accessType: String? = null
        private set

    @field:SerializedName("startTime")
    var startTime: String? = null
        private set

    /**
     * The type is a boxed Long, so a missing duration stays null instead of becoming 0.
     */
    @field:SerializedName("duration")
    var duration: Long? = null
    private set

    @field:SerializedName("type")
    var type: String? = null
        private set

    @field:SerializedName("schedule")
    var schedule: String? = null
        private set

    @field:SerializedName("recurrence")
    var recurrence: String? = null
        private set

    @field:SerializedName("iCalSchedule")
    var iCalSchedule: String? = null
        private set

    @field:SerializedName("state")
    var state: Credential.CredentialState? = null
        private set

    /**
     * Checks the eight fields in declaration order and stops at the first difference. Two null
     * values count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockPinCredentialSchedules) return false

        if (accessType != other.accessType) return false
        if (startTime != other.startTime) return false
        if (duration != other.duration) return false
        if (type != other.type) return false
        if (schedule != other.schedule) return false
        if (recurrence != other.recurrence) return false
        if (iCalSchedule != other.iCalSchedule) return false
        if (state != other.state) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields with a multiplier of 31, and a null field adds 0. So an object with
        // every field null hashes to 0.
        var result = accessType?.hashCode() ?: 0
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (schedule?.hashCode() ?: 0)
        result = 31 * result + (recurrence?.hashCode() ?: 0)
        result = 31 * result + (iCalSchedule?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field by name, and null fields appear as "null".
     */
    override fun toString(): String {
        return "LockPinCredentialSchedules(accessType=$accessType, startTime=$startTime, duration=$duration, type=$type, schedule=$schedule, recurrence=$recurrence, iCalSchedule=$iCalSchedule, state=$state)"
    }
}
