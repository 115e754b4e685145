/*
 * Message class with two ProtoField members and a bit field, built around one shared default
 * instance. The static block creates that instance and passes it, with the class, to
 * GeneratedMessageBase.Q. q answers the runtime's requests by ordinal, and the parser it returns
 * is created lazily, once.
 */
package unnamed;

public final class ProtoMessage3 extends GeneratedMessageBase implements MessageInterface {
    private static final ProtoMessage3 DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private ProtoField primary_;
    private ProtoField secondary_;
    private int bitField0_;

    public static ProtoMessage3 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Answers the message runtime's requests, selected by the ordinal of the requested method.
    @Override
    public final Object q(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        Parser parser;
        // Ordinal 0 yields byte 1, 2 the result of GeneratedMessageBase.H on the default instance,
        // 3 a new empty message, 4 a new ProtoBuilder, 5 the default instance and 6 the parser.
        // Ordinal 1 and any value above 6 reach throw null, which throws NullPointerException.
        int ordinal = methodToInvoke.ordinal();
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            if (ordinal != 6) {
                                throw null;
                            }
                            // Double-checked locking: the volatile read skips the lock once PARSER
                            // is set. The second read inside the lock stops two racing threads
                            // from each creating and publishing a parser.
                            Parser current = PARSER;
                            if (current == null) {
                                synchronized (ProtoMessage3.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new GeneratedParser(DEFAULT_INSTANCE);
                                        PARSER = parser;
                                    }
                                }
                                return parser;
                            }
                            return current;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoBuilder(null);
                }
                return new ProtoMessage3();
            }
            return GeneratedMessageBase.H(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
        }
        return (byte) 1;
    }

    static {
        ProtoMessage3 protoMessage3 = new ProtoMessage3();
        DEFAULT_INSTANCE = protoMessage3;
        GeneratedMessageBase.Q(ProtoMessage3.class, protoMessage3);
    }
}
