/*
 * Message with a label string and a one-of value held in value_, where valueCase_ 2 means a
 * String, 3 means a Long and 0 means unset; the typed getters return a default when the case does
 * not match. q answers n3k's requests by t3k ordinal with a builder, the default instance or a
 * parser created on first use.
 */
package unnamed;

public final class ValueMessage extends n3k implements v5k {
    private static volatile c6k PARSER;
    private static final ValueMessage DEFAULT_INSTANCE = new ValueMessage();
    private Object value_;
    private int valueCase_ = 0;
    private String label_ = "";

    static {
        n3k.Q(ValueMessage.class, DEFAULT_INSTANCE);
    }

    public static bgj newBuilder() {
        return (bgj) DEFAULT_INSTANCE.p();
    }

    public static ValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ValueMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getLabel() {
        return this.label_;
    }

    public final long getLongValue() {
        if (this.valueCase_ == 3) {
            return (Long) this.value_;
        }
        return 0;
    }

    public final String getStringValue() {
        if (this.valueCase_ == 2) {
            return (String) this.value_;
        }
        return "";
    }

    public final void setLabel(String str) {
        this.label_ = str;
    }

    /**
     * str.getClass() throws a NullPointerException for null before any field changes, so a
     * rejected call leaves the old value in place.
     */
    public final void setStringValue(String str) {
        str.getClass();
        this.valueCase_ = 2;
        this.value_ = str;
    }

    /**
     * Maps the stored case to a different numbering: stored 0 gives 3, 2 gives 2, 3 gives 1, and
     * any other stored value gives 0.
     */
    public final int getValueCase() {
        int valueCase = this.valueCase_;
        if (valueCase == 0) {
            return 3;
        }
        switch (valueCase) {
            case 2:
                return 2;
            case 3:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public final Object q(t3k flags, Object obj, Object obj2) {
        switch (flags.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] arrayOfObjects = {"", "", ""};
                return n3k.H(DEFAULT_INSTANCE, "", arrayOfObjects);
            case 3:
                return new ValueMessage();
            case 4:
                return new bgj(null);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the volatile PARSER builds the parser once, under the
                // class lock.
                c6k parser = PARSER;
                if (parser == null) {
                    synchronized (ValueMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new o3k(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 1:
            default:
                throw null;
        }
    }
}
