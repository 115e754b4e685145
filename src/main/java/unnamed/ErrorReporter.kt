/*
 * Builds a JSON error event from an optional bridge, an optional lock and a throwable, nests it
 * under an eventData key and posts it to the event bus.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.google.gson.JsonObject

@StabilityInferred(parameters = 1)
object ErrorReporter {
    @JvmStatic
    fun reportError(bridge: Bridge?, lock: Lock?, throwable: Throwable) {
        val wrapper = JsonObject()
        val eventData = JsonObject()

        // If we have lock details then include them
        lock?.let { nonNullLock ->
            val lockDetails = LockMetricsDecorator(DeviceInfoBuilder(), nonNullLock).collectMetrics()
            eventData.add("lock", lockDetails)
        }

        bridge?.let { nonNullBridge ->
            val bridgeDetails = BridgeDetailsMapper(nonNullBridge).buildDeviceInfo()
            // The bridge details are reparsed from their string form, so they are nested as a JSON
            // element rather than stored as plain text.
            eventData.add("bridge", com.google.gson.JsonParser.parseString(bridgeDetails.toString()))
        }

        // A throwable without a message is stored as JSON null.
        eventData.addProperty("message", throwable.message)
        eventData.addProperty("stacktrace", throwable.stackTraceToString())

        wrapper.add("eventData", eventData)
        EventBus.post(wrapper)
    }
}
