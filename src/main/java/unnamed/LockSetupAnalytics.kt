/*
 * Sends lock setup analytics. Each method gathers device metadata for the given capabilities,
 * names the event after the setup step's eventType, nests the outcome's type under
 * eventData.outcome, and posts the JSON to EventBus. The two methods build identical payloads and
 * differ only in the outcome type they accept: a scan result or a general setup outcome.
 */
package unnamed

import com.bradalia.luna.model.capability.CapabilitiesInput
import com.google.gson.JsonObject

object LockSetupAnalytics {
    fun logScanOutcome(
        lockSetupEventType: LockSetupStep,
        kibanaBLEScanOutcome: LockFoundType,
        capabilitiesInput: CapabilitiesInput,
    ) {
        // Metadata is collected first, and the event name and eventData are then added to that
        // same object.
        val data =
            DeviceMetadataProvider(
                DeviceInfoBuilder(),
                capabilitiesInput
            ).collectMetrics()
        data.addProperty("event", lockSetupEventType.eventType)

        val eventData = JsonObject()
        eventData.addProperty("outcome", kibanaBLEScanOutcome.type)
        data.add("eventData", eventData)

        EventBus.post(data)
    }

    /**
     * Log setup outcome.
     *
     * @param lockSetupEventType Lock setup event.
     * @param kibanaEventOutcome Lock setup outcome.
     * @param capabilitiesInput capabilities of the device being set up.
     */
    fun logSetupOutcome(
        lockSetupEventType: LockSetupStep,
        kibanaEventOutcome: OperationOutcome2,
        capabilitiesInput: CapabilitiesInput,
    ) {
        val data =
            DeviceMetadataProvider(
                DeviceInfoBuilder(),
                capabilitiesInput
            ).collectMetrics()
        data.addProperty("event", lockSetupEventType.eventType)
        val eventData = JsonObject()
        eventData.addProperty("outcome", kibanaEventOutcome.type)
        data.add("eventData", eventData)
        EventBus.post(data)
    }
}
