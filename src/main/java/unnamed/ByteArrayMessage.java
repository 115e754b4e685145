/*
 * Message type whose base ProtoMessageBase is built on the SuppressionDurationOutOfRange default
 * instance.
 */
package unnamed;

public final class ByteArrayMessage extends ProtoMessageBase implements MessageInterface {
   public ByteArrayMessage(byte[] bytes) {
      super(SuppressionDurationOutOfRange.getDefaultInstance());
   }
}
