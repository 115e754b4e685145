/*
 * Maps schedule states to integer codes and back, with the JSON names given by Gson annotations.
 */
package unnamed

import com.google.gson.annotations.SerializedName

@Suppress("unused")
enum class ScheduleStatus(internal val code: Int) {
    /**
     * No current schedule status.
     */
    @SerializedName("NoSchedule")
    NoSchedule(code = 0),

    /**
     * Enabled status.
     */
    @SerializedName("Enabled")
    Enabled(code = 1);

    companion object {
        fun fromCode(code: Int): ScheduleStatus {
            // Looks the code up as an ordinal, so fromCode(1) gives Enabled, while 2 or -1 give
            // null and the check throws IllegalStateException.
            val scheduleStatus = entries.getOrNull(code)
            checkNotNull(scheduleStatus) { "Unknown ScheduleStatus code: $code" }
            return scheduleStatus
        }
    }

    init {
        // Keeps each code equal to its ordinal, which fromCode relies on; a mismatch fails while
        // the enum initializes.
        check(code == ordinal)
    }
}
