/*
 * Handles incoming status messages: unless the alarm model reports a trigger, a status of armed,
 * part-armed or unset clears the shared counting-down flag.
 */
package unnamed

import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmViewModel

class ArmStateResetCollector(
    private val model: AlarmArmDisarmViewModel,
    private val state: AreaIconStateTracker
) : suspend (StatusMessage) -> Unit {

    override suspend fun invoke(statuses: StatusMessage) {
        // While the alarm is triggered, the countdown flag is left as it is.
        if (!model.getTriggered()) {
            var status: String? = null
            // Without a status element, status stays null and nothing changes.
            val statusElement: MessageElement? = statuses.get("status")
            if (statusElement != null) {
                status = statusElement?.asString
            }
            // Any settled arm state ends the countdown
            if (status != null && (status == "ARM_STATE_ARMED" || status == "ARM_STATE_PART_ARM" || status == "ARM_STATE_UNSET")) {
                val countingDownState = state.getCountingDown()
                var currentValue: Boolean
                // Repeats until compareAndSet replaces the value just read with false, so a
                // concurrent write between the read and the swap forces a retry.
                do {
                    currentValue = countingDownState.value
                } while (!countingDownState.compareAndSet(currentValue, false))
            }
        }
    }
}
