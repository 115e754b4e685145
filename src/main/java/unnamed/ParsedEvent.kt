package unnamed

import com.google.home.Event
import com.google.protobuf.InvalidProtocolBufferException as zzbbk

/**
 * An event type identified by [eventId]; equality, hash code and string form use that id only.
 */
class ParsedEvent<T : Event, A : Any?>(
  private val eventId: String,
  private val eventName: String,
  private val parser: Serializer2<A>,
  private val creator:
    ItemContent<String, Long, EventImportance, Endpoint, A, T>,
) : Labeled2<T> {

  /**
   * This holds the id, not eventName, and equality, hashing and string form all rely on it.
   */
  override val name: String = eventId

  /**
   * Decodes [payload] with the parser and builds the event through the creator.
   */
  @Throws(zzbbk::class)
  fun createEvent(
    source: Long,
    eventImportance: EventImportance,
    timestamp: Long,
    payload: DeviceTrait2,
  ): T {
    // The payload data is Base64 text. It is decoded to bytes before the parser reads it.
    val a = this.parser.parseFrom(TraitJsonParser.decodeBase64(payload.getData()))
    return creator.invoke(eventName, source, eventImportance, Endpoint(timestamp), a)
  }

  /**
   * Only ids are compared, so instances with different parsers or creators are still equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ParsedEvent<*, *>) return false
    if (this.name != other.name) return false
    return true
  }

  override fun hashCode() = name.hashCode()

  override fun toString() = name
}
