package unnamed

import com.google.gson.annotations.SerializedName

/** Whether an alarm hub is in test mode; sent to and returned by the alarm API. */
data class AlarmTestMode(
    @SerializedName("testMode") val testMode: Boolean,
)
