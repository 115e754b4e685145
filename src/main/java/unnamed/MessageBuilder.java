/*
 * Builder for upj messages that starts from upj.a0().
 */
package unnamed;

public final class MessageBuilder extends
        m3k<upj, MessageBuilder> implements v5k {

    public MessageBuilder(byte[] params) {
        super(upj.a0());
    }
}
