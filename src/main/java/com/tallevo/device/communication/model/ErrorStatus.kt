/*
 * Models lock communication errors as a sealed hierarchy, with one object per known status string
 * and Other for any string not found. Gson goes through Deserializer, which passes the JSON string
 * to fromStatus with Unknown as the value for a missing status. Lookups use a map keyed by status
 * string.
 */
package com.tallevo.device.communication.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import unnamed.JsonAdapter
import java.lang.reflect.Type
import unnamed.StatusProvider

@JsonAdapter(ErrorStatus.Deserializer::class)
sealed class ErrorStatus(override val status: String) : StatusProvider {
    data object BridgeInUse : ErrorStatus("BRIDGE_INUSE")
    data object BridgeOffline : ErrorStatus("BRIDGE_OFFLINE")
    data object Busy : ErrorStatus("BUSY")
    data object Disconnected : ErrorStatus("DISCONNECT")
    data object LockCommandTimeout : ErrorStatus("LOCK_COMMAND_TIMEOUT")
    data object UnknownMechanicalPosition : ErrorStatus("MECH_POSITION")
    data object WrongKey : ErrorStatus("WRONG_KEY")
    data object Unknown : ErrorStatus("UNKNOWN")
    class Other(status: String) : ErrorStatus(status) {
        override fun toString(): String = "Other($status)"
    }

    class Deserializer : JsonDeserializer<ErrorStatus> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ErrorStatus? {
            return fromStatus(json.asString, Unknown)
        }
    }

    companion object {
        /**
         * Built once, on first access, from what retryableErrorStatuses returns for this class,
         * keyed by each entry's status. A known object absent from that result still ends up as
         * Other.
         */
        private val statusMap by lazy {
            ErrorStatus::class.retryableErrorStatuses().associateBy { it.status }
        }

        val statuses: Map<String, ErrorStatus>
            get() = statusMap

        // Returns ifNull for a missing status and null for a successful one
        fun fromStatus(status: String?, ifNull: ErrorStatus): ErrorStatus? {
            if (status == null) {
                return ifNull
            }
            if (status == "COMM_SUCCESS") {
                return null
            }
            // Tries the exact string first, then the string with a leading ERRNO_ removed. For
            // example, "ERRNO_BUSY" finds the same entry as "BUSY" when that entry is in the map.
            // Anything else becomes a new Other that keeps the raw string.
            return statuses[status]
                ?: statuses[status.removePrefix("ERRNO_")]
                ?: Other(status)
        }
    }
}
