/*
 * Immutable holder for one event's timestamp, encoded trait payload, importance and event number,
 * exposed through plain getters. Equality, hashing and toString all use the same four fields, so
 * payloads with equal fields match as map keys or set members.
 */
package unnamed

import java.util.Objects

class EventPayload(
    timeStamp: Long,
    encodedTrait: TraitElementPayload,
    eventImportance: EventImportance,
    eventNumber: ULong
) {
    private val timeStamp: Long

    private val encodedTrait: TraitElementPayload

    private val eventImportance: EventImportance

    private val eventNumber: ULong
    fun getTimeStamp(): Long {
        return timeStamp
    }

    fun getEncodedTrait(): TraitElementPayload {
        return encodedTrait
    }

    fun getEventImportance(): EventImportance {
        return eventImportance
    }

    fun getEventNumber(): ULong {
        return eventNumber
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is EventPayload) return false
        return (timeStamp == o.timeStamp
                && Objects.equals(encodedTrait, o.encodedTrait)
                && eventImportance === o.eventImportance
                && Objects.equals(eventNumber, o.eventNumber))
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash over the fields equals() checks, so equal payloads
        // give equal hashes.
        var result = timeStamp.hashCode()
        result = 31 * result + encodedTrait.hashCode()
        result = 31 * result + eventImportance.hashCode()
        result = 31 * result + Objects.hashCode(eventNumber)
        return result
    }

    override fun toString(): String {
        return "EventPayload(" +
                "timeStamp=" + timeStamp +
                ", encodedTrait=" + encodedTrait +
                ", eventImportance=" + eventImportance +
                ", eventNumber=" + eventNumber +
                ")"
    }

    /**
     * Each private val stays unassigned until this block copies the matching constructor argument
     * into it.
     */
    init {
        this.timeStamp = timeStamp
        this.encodedTrait = encodedTrait
        this.eventImportance = eventImportance
        this.eventNumber = eventNumber
    }
}
