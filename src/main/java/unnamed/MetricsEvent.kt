/*
 * Holds one telemetry measurement and turns it into a TraitElementPayload. toCommand builds a
 * LogEventCommand, serializes it to bytes, Base64-encodes them, and wraps the text with the
 * command's type name and type URL. The duration field picks the event's shape. Zero puts
 * timestamp into the end time, and any other value puts duration into the start time. equals,
 * hashCode and toString all work from the same four fields.
 */
package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

class MetricsEvent(
    val name: String,
    val duration: Long = 0L,
    val timestamp: Long = 0L,
    val session: String
) {
    fun toCommand(): TraitElementPayload {
        val builder = LogEventCommand.newBuilder()
        builder.setName(name)

        // For example, duration 0 with timestamp 5000 sets end time 5000. With a nonzero duration,
        // timestamp is never written into the event.
        if (duration == 0L) {
            val metricEv = TelemetryEventDsl.create(TelemetryEvent.newBuilder())
            metricEv.setEndTime(timestamp)
            metricEv.setName(session)
            builder.setEvent(metricEv.build3())
        } else {
            val metricEv = TelemetryEventDsl.create(TelemetryEvent.newBuilder())
            metricEv.setStartTime(duration)
            metricEv.setName(session)
            builder.setEvent(metricEv.build3())
        }

        val eventData: BaseNode = builder.build()
        // build() is typed as BaseNode, so the result is cast back to LogEventCommand to reach
        // toByteArray.
        val eventDataBytes = (eventData as LogEventCommand).toByteArray()
        val base64Data = Base64Codec.encodeBase64(eventDataBytes)
        return TraitElementPayload(
            "home.internal.traits.TelemetryTrait.LogEventCommand",
            "type.googleapis.com/home.internal.traits.TelemetryTrait.LogEventCommand",
            base64Data,
            null,
            null
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MetricsEvent) return false
        return name == other.name &&
            duration == other.duration &&
            timestamp == other.timestamp &&
            session == other.session
    }

    /**
     * The field hashes are summed, so equal events always get equal sums, which keeps hashCode
     * consistent with equals.
     */
    override fun hashCode(): Int {
        return name.hashCode() +
            duration.hashCode() +
            timestamp.hashCode() +
            session.hashCode()
    }

    override fun toString(): String {
        // This uses the same zero test as toCommand, so the string shows only the field that the
        // command would carry.
        if (duration == 0L) {
            return "MetricsEvent(" +
                "name=$name, " +
                "timestamp=$timestamp, " +
                "session=$session)"
        }

        return "MetricsEvent(" +
            "name=$name, " +
            "duration=$duration, " +
            "session=$session)"
    }
}
