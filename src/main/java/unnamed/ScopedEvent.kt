/*
 * Describes one event type by its id, name, payload codec and creator function, and turns raw
 * trait payloads into typed events. createEvent decodes the payload with the codec, then passes
 * the name, event number, importance, boxed epoch time and decoded data to the creator.
 */
package unnamed

import androidx.annotation.NonNull
import com.google.home.Event
import com.google.home.matter.serialization.RequiredFieldException
import java.io.IOException

public class ScopedEvent<T : Event, A>(
    @NonNull
    private val scopedEventId: ScopedEventId,
    @NonNull
    private val eventName: String,
    @NonNull
    private val adapter: Codec<A>,
    @NonNull
    private val creator: ExpandableItemContent<String, Long, EventImportance, UnsignedLong, A, T>,
) : Labeled2<T> {
    public override val name: String
        get() {
            return this.scopedEventId.toString()
        }

    @Throws(RequiredFieldException::class, IOException::class)
    public fun createEvent(
        eventNumber: Long,
        eventImportance: EventImportance,
        eventEpochTime: Long,
        payload: TraitElementPayload,
    ): T {
        // The payload is decoded before the creator is called, so the creator only ever receives
        // data that has already been decoded.
        val data = OperationFactory.createOperation(payload).decode(this.adapter)
        return this.creator(this.eventName, eventNumber, eventImportance, UnsignedLong.box(eventEpochTime),
           data )
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ScopedEvent<*, *>) {
            return false
        }

        // Identity rests on scopedEventId alone, which matches hashCode; the name, codec and
        // creator are not compared.
        if (this.scopedEventId != other.scopedEventId) {
            return false
        }
        return true
    }

    public override fun hashCode(): Int = this.scopedEventId.hashCode()

    public override fun toString(): String = this.name
}
