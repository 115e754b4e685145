/*
 * Message wrapper whose base is initialized with the default EventPayload instance.
 */
package unnamed;

public final class EventPayloadMessage extends ProtoMessageBase implements MessageInterface {

  public EventPayloadMessage(byte[] marker) {
    super(EventPayload.getDefaultInstance());
  }
}
