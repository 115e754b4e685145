/*
 * Message type whose constructor starts from the generated message's default instance.
 */
package unnamed;

public final class ByteArrayMessage3 extends ProtoMessageBase implements MessageInterface {

    public ByteArrayMessage3(byte[] msg) {
        super(GeneratedProtoMessage.getDefaultInstance());
    }
}
