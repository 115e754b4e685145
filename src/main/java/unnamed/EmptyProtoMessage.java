/*
 * Message type with no fields: one default instance, created in the static block, answers most of
 * q's requests, and a parser is built on first demand and then reused.
 */
package unnamed;

public final class EmptyProtoMessage extends n3k
        implements v5k {
    private static final EmptyProtoMessage DEFAULT_INSTANCE;
    private static volatile c6k PARSER;

    public EmptyProtoMessage() {
    }

    public static EmptyProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EmptyProtoMessage getInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object q(t3k method, Object object, Object object2) {
        // Ordinal 2 gets field info built from an empty string and null, as fits a message with no
        // fields; ordinal 1 and ordinals above 6 reach the default.
        switch (method.ordinal()) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                return n3k.H(DEFAULT_INSTANCE, "", null);
            }
            case 3: {
                return new EmptyProtoMessage();
            }
            case 4: {
                return new EmptyProtoMessageBuilder(null);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // lazily creates the shared parser
                c6k parser = PARSER;
                // PARSER is volatile and read again under the class lock, so concurrent first
                // calls build exactly one o3k and no thread sees a half-built one.
                if (parser == null) {
                    synchronized (EmptyProtoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new o3k(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default: {
                throw null;
            }
        }
    }

    static {
        EmptyProtoMessage emptyProtoMessage;
        DEFAULT_INSTANCE = emptyProtoMessage = new EmptyProtoMessage();
        n3k.Q(EmptyProtoMessage.class, emptyProtoMessage);
    }
}
