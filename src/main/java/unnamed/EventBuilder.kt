package unnamed

import com.google.gson.JsonObject

/**
 * Builds a named analytics event for EventBus.post: {"event": name, "eventData": {..}} with the
 * values set on it (AutoUnlockSettingsActivity, AUReportProblemActivity, AutoUnlockForegroundService).
 * No file gives the data keys; they are the setters' names.
 */
class EventBuilder private constructor(private val eventName: String) : BaseMetrics {

    private val eventData = JsonObject()

    fun putBoolean(value: Boolean) = apply { eventData.addProperty("value", value) }

    fun setValue(value: String) = apply { eventData.addProperty("value", value) }

    fun setNote(note: String) = apply { eventData.addProperty("note", note) }

    fun setSource(source: String) = apply { eventData.addProperty("source", source) }

    override fun collectMetrics(): JsonObject = JsonObject().apply {
        addProperty("event", eventName)
        add("eventData", eventData)
    }

    companion object {
        @JvmStatic
        fun create(eventName: String) = EventBuilder(eventName)
    }
}
