/*
 * Builds a message on the default PayloadMessage instance.
 */
package unnamed;

public final class ByteArrayMessage2 extends ProtoMessageBase implements MessageInterface
{
	public ByteArrayMessage2(byte[] bytes)
	{
		super(PayloadMessage.getDefaultInstance());
	}
	
}
