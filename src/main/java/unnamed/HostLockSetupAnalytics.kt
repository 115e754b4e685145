/*
 * Builds a HostLockSetupFlow analytics message from a lock's collected metrics plus the result and
 * step, then posts it on EventBus.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.google.gson.JsonObject

object HostLockSetupAnalytics {

    fun sendHostLockSetupEvent(
        lock: Lock?,
        registrationResult: String,
        step: UnitySyncStatus
    ) {
        // With no lock, no event is sent at all.
        if (lock == null) return

        val builder = DeviceInfoBuilder()
        val metadataDecorator = LockMetricsDecorator(builder, lock)
        val message = metadataDecorator.collectMetrics()
        val eventData = JsonObject().apply {
            addProperty("result", registrationResult)

            // UNKNOWN adds no Step property, so the event carries only the result.
            when ( step ) {
                UnitySyncStatus.UNKNOWN -> Unit
                else -> addProperty("Step", step.status)
            }
        }

        message.apply {
            addProperty("event", "HostLockSetupFlow")
            add("eventData", eventData)
        }

        EventBus.post(message)
    }
}
