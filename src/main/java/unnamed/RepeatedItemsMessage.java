/*
 * Message class with a repeated items field and a boolean. Its dispatch method q answers by the
 * ordinal of the t3k it is given. Ordinal 0 gives byte 1; the others give schema data, a new
 * instance, an soj builder, the default instance, or a lazily created parser. The default instance
 * is created and registered through n3k.Q when the class loads.
 */
package unnamed;

import java.util.List;

public final class RepeatedItemsMessage extends n3k
        implements v5k {
    private static final RepeatedItemsMessage DEFAULT_INSTANCE;
    /**
     * Built on first request under the class lock; volatile so other threads see a fully assigned
     * reference.
     */
    private static volatile c6k PARSER;

    static {
        RepeatedItemsMessage repeatedItemsMessage = new RepeatedItemsMessage();
        DEFAULT_INSTANCE = repeatedItemsMessage;
        // Registration happens in the static block, so it is done before any caller can ask for
        // the default.
        n3k.Q(RepeatedItemsMessage.class, repeatedItemsMessage);
    }

    /**
     * Starts as the list n3k.t returns; getItemsList hands back this field itself.
     */
    private p4k items = n3k.t();
    private boolean initialized;

    public static RepeatedItemsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RepeatedItemsMessage getDefaultInstanceRef() {
        return DEFAULT_INSTANCE;
    }

    public final List getItemsList() {
        return items;
    }

    @Override
    public final Object q(t3k methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", ""};
                return n3k.H(DEFAULT_INSTANCE, "", objects);
            case 3:
                // Each call creates a new empty message separate from DEFAULT_INSTANCE.
                return new RepeatedItemsMessage();
            case 4:
                return new soj(null);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                c6k parser = PARSER;
                // Double-checked locking: the unsynchronized read is cheap once the parser is set,
                // and the second read inside the lock stops two threads from each building one.
                if (parser == null) {
                    synchronized (RepeatedItemsMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new o3k(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    public final boolean getInitialized() {
        return initialized;
    }
}
