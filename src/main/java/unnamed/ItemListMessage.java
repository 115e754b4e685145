/*
 * A message type with a title string and a list of items. q answers framework requests by ordinal
 * with the field table, a new instance, a builder, the default instance or a shared parser, and
 * the single default instance is created in the static block and passed to n3k.Q.
 */
package unnamed;

import java.util.List;

public final class ItemListMessage extends n3k implements v5k {
    private static final ItemListMessage DEFAULT_INSTANCE;
    private static volatile c6k PARSER = null;
    private p4k items_;
    private String title_ = "";

    @Override
    public final Object q(t3k method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte)1;
            case 2:
                // A two-entry field table handed to n3k.H together with the default instance.
                Object[] objects = new Object[]{"", ""};
                String info = "";
                return n3k.H(DEFAULT_INSTANCE, info, objects);
            case 3:
                return new ItemListMessage();
            case 4:
                return new ItemListMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The parser is built lazily and shared; the second read inside the lock ensures
                // only one is created even when threads race.
                c6k defaultInstanceBasedParser2 = PARSER;
                if (defaultInstanceBasedParser2 == null) {
                    synchronized(ItemListMessage.class) {
                        c6k currentParser = PARSER;
                        defaultInstanceBasedParser2 = currentParser;
                        if (currentParser == null) {
                            defaultInstanceBasedParser2 = new o3k(DEFAULT_INSTANCE);
                            PARSER = defaultInstanceBasedParser2;
                        }
                    }
                }

                return defaultInstanceBasedParser2;
            default:
                throw null;
        }
    }

    public ItemListMessage() {
        // Each instance, the default one included, starts its item list from n3k.t().
        this.items_ = n3k.t();
    }

    public static ItemListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getTitle() {
        return this.title_;
    }

    public final List getItemsList() {
        return this.items_;
    }

    static {
        ItemListMessage message = new ItemListMessage();
        DEFAULT_INSTANCE = message;
        n3k.Q(ItemListMessage.class, message);
    }

    /**
     * Returns the same object as getDefaultInstance.
     */
    public static ItemListMessage getDefaultInstanceAlias() {
        return DEFAULT_INSTANCE;
    }
}
