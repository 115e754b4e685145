/*
 * Models per-user lock settings for JSON, pairing a credential schedule with optional Matter slot
 * data. CredentialSchedule.fromSchedule turns a Schedule into a type tag plus at most one string
 * in the lock's time zone. MatterInfo joins its slot and unique ID into a UserSlotId.
 */
package com.bradalia.luna.network.http.model

import androidx.annotation.Keep
import com.bradalia.luna.accessControl.model.toAccessTimeString
import com.bradalia.luna.accessControl.model.toICalendarString
import com.bradalia.luna.accessControl.model.Schedule
import org.joda.time.DateTimeZone
import unnamed.SerializedName
import unnamed.UserSlotId

@Keep
data class LockUserSettings(
    val credentialSchedule: CredentialSchedule,
    val matter: MatterInfo? = null,
) {

    enum class ApplyMode {
        @SerializedName("intent") INTENT,
        @SerializedName("commit") COMMIT,
    }

    enum class OperationType {
        @SerializedName("load") LOAD,
        @SerializedName("update") UPDATE,
        @SerializedName("delete") DELETE,
    }

    @Keep
    data class CredentialSchedule(
        val accessType: String,
        val schedule: String?,
        val accessTimes: String?,
    ) {
        companion object {
            /**
             * Always gives accessType "always" with both strings null. Recurring fills schedule
             * with its iCalendar text. Temporary fills accessTimes with its access-time text.
             */
            fun fromSchedule(
                schedule: Schedule,
                lockTimeZone: DateTimeZone,
            ): CredentialSchedule {
                return schedule.let {
                    // This when has no else branch, so it must cover every Schedule variant that
                    // asKnown can return.
                    when (schedule.asKnown()) {
                        Schedule.Always -> "always"
                        is Schedule.Recurring -> "recurring"
                        is Schedule.Temporary -> "temporary"
                    }
                }.let { scheduleType ->
                    val recurringSchedule = (schedule as? Schedule.Recurring)?.let { recurring ->
                        recurring.toICalendarString(lockTimeZone)
                    }

                    val accessTimes = (schedule as? Schedule.Temporary)?.let { temporary ->
                        temporary.toAccessTimeString(lockTimeZone)
                    }

                    CredentialSchedule(
                        accessType = scheduleType,
                        schedule = recurringSchedule,
                        accessTimes = accessTimes
                    )
                }
            }
        }
    }

    @Keep
    data class MatterInfo(
        val userSlot: Int,
        @SerializedName("userSlotUniqueID") val userSlotUniqueId: Int,
    ) {
        /**
         * This value is built again on each read, so it always matches the current userSlot and
         * userSlotUniqueId.
         */
        val userSlotId: UserSlotId get() = UserSlotId(userSlot, userSlotUniqueId)
    }
}
