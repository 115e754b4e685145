/*
 * Message type whose constructor hands the factory's default instance to its base.
 */
package unnamed;

public final class ByteBackedWrapper extends ProtoMessageBase implements MessageInterface {
    public ByteBackedWrapper(byte[] bytes) {
        super(MessageFactory.getDefaultInstance());
    }
}
