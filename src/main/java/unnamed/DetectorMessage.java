/*
 * Protobuf-lite style message holding a label, a repeated list of DetectorEntry items, a code and
 * a description, all read through getters. A single default instance is created in the static
 * block and registered with GeneratedMessageBase. dynamicMethod answers generic requests from that
 * base: it hands out new instances, a builder, the message schema info, the default instance and a
 * parser created lazily around that default instance.
 */
package unnamed;

import java.util.List;

public final class DetectorMessage extends GeneratedMessageBase implements MessageInterface {
    private static final DetectorMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;

    /**
     * The string fields start empty rather than null, so a fresh message returns empty strings
     * from its getters.
     */
    private String label_ = "";

    /**
     * The items start as the shared empty repeated field from GeneratedMessageBase.
     */
    private RepeatedField items_ = GeneratedMessageBase.emptyRepeatedField();

    private String code_ = "";

    private String description_ = "";

    public final String getLabel() {
        return label_;
    }

    public final List getItems() {
        return items_;
    }

    public final String getCode() {
        return code_;
    }

    public final String getDescription() {
        return description_;
    }


    /* Protobuf message methods, selected by the ordinal of the requested method. */
    @Override
    public final Object dynamicMethod(
            MessageMethod method, Object arg0, Object arg1) {
        // The branch is chosen by the ordinal of the requested method, so reordering the
        // MessageMethod constants would change which branch answers each request.
        switch (method.ordinal()) {
            case 3: {
                return new DetectorMessage();
            }
            case 4: {
                return new DetectorMessageBuilder(null);
            }
            // Builds the message info from the default instance, the field layout and the entry
            // class used for the repeated items.
            case 2: {
                Object[] objects = new Object[]{
                        "",
                        "", DetectorEntry.class,
                        "",
                        ""
                };
                String info = "";
                return GeneratedMessageBase.newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 0: {
                return (byte) 1;
            }
            // Uses double-checked locking. The volatile PARSER is read once without a lock, and
            // only if it is still null is it re-read and set inside the class lock, so only one
            // parser is created even when threads race.
            case 6: {
                MessageParser parser = DetectorMessage.PARSER;
                if (parser == null) {
                    synchronized (DetectorMessage.class) {
                        parser = DetectorMessage.PARSER;
                        if (parser == null) {
                            DetectorMessage.PARSER = parser =
                                    new DefaultInstanceParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
        }
        throw null;
    }

    static {
        // The default instance must exist before it is registered; both steps run once, when the
        // class loads.
        DEFAULT_INSTANCE = new DetectorMessage();
        GeneratedMessageBase.registerDefaultInstance(
                DetectorMessage.class, DEFAULT_INSTANCE);
    }

    public static DetectorMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DetectorMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
