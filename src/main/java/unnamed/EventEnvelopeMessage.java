/*
 * Message wrapper whose base is initialized with the default EventEnvelope instance.
 */
package unnamed;

public final class EventEnvelopeMessage extends ProtoMessageBase implements MessageInterface {

  public EventEnvelopeMessage(byte[] marker) {
    super(EventEnvelope.getDefaultInstance());
  }
}
