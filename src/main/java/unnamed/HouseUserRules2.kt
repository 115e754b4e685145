/*
 * Gson model for the rules attached to a house's users. It holds three optional lists of
 * schedules, each mapped from its serialized name and left null when the JSON omits it.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class HouseUserRulesData(
    @SerializedName("lockPinCredentialSchedules")
    val lockPinCredentialSchedules: List<LockPinCredentialSchedules>? = null,
    @SerializedName("waSystemSchedules")
    val waSystemSchedules: List<RuleData>? = null,
    @SerializedName("otherSchedules")
    val otherSchedules: List<RuleData>? = null
) {
    /**
     * Replaces the generated text, labelling the first list lockPinCredentialsSchedule.
     */
    override fun toString(): String {
        return "HouseUserRulesData(lockPinCredentialsSchedule=$lockPinCredentialSchedules, waSystemSchedules=$waSystemSchedules, otherSchedules=$otherSchedules)"
    }

}
