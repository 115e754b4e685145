/*
 * Protobuf-lite message with one shared default instance registered at class load and used for
 * builders and runtime lookups. Its repeated fields start as shared empty lists and are swapped
 * for a mutable copy before a write, as setEntry does. Presence of optional fields is tracked as
 * bits in bitField0, and dynamicMethod answers the runtime's numbered requests for instances,
 * builders and message info.
 */
package unnamed;

import java.util.List;

public final class ProtoMessage6 extends ProtoMessageLite implements ProtoMessageOrBuilder {
    private static final ProtoMessage6 DEFAULT_INSTANCE;
    private int bitField0;
    private long timestamp;
    private int value;
    private boolean enabled;
    private String name = "";
    /**
     * These empty lists are shared and unmodifiable, so code that changes a list must first
     * replace it with a mutable copy.
     */
    private ProtoList items = ProtoMessageLite.emptyProtobufList();
    private ProtoList entries = ProtoMessageLite.emptyProtobufList();
    private ProtoList actions = ProtoMessageLite.emptyProtobufList();
    private String label = "";
    private ProtoList groups = ProtoMessageLite.emptyProtobufList();
    private ProtoList rules = ProtoMessageLite.emptyProtobufList();
    private String title = "";

    static {
        ProtoMessage6 defaultInstance = new ProtoMessage6();
        DEFAULT_INSTANCE = defaultInstance;
        // Registration lets the protobuf runtime find this default instance by class.
        ProtoMessageLite.registerDefaultInstance(ProtoMessage6.class, defaultInstance);
    }

    public static ProtoMessage6 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoMessage6 defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setEntry(ProtoMessage6 message, int index, EntryMessage entry) {
        // Calling getClass throws NullPointerException on a null entry before the message is
        // touched.
        entry.getClass();
        ProtoList currentEntries = message.entries;
        // An unmodifiable list, such as the shared empty one, is copied first so that only this
        // message's own list is changed.
        if (!currentEntries.isModifiable()) {
            message.entries = ProtoMessageLite.mutableCopy(currentEntries);
        }
        // List.set needs an existing index, so on an empty list any index fails.
        message.entries.set(index, entry);
    }

    public static void clearActions(ProtoMessage6 message) {
        // The field is replaced rather than emptied, so a list already returned by getActions
        // keeps its elements.
        message.actions = ProtoMessageLite.emptyProtobufList();
    }

    public static ListMessageBuilder newBuilder() {
        return (ListMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final boolean hasBitField1() {
        return (bitField0 & 1) != 0;
    }

    public final boolean hasBitField2() {
        return (bitField0 & 2) != 0;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getName() {
        return name;
    }

    public final String getTitle() {
        return title;
    }

    public final List getItems() {
        return items;
    }

    public final List getActions() {
        return actions;
    }

    public final List getGroups() {
        return groups;
    }

    public final List getRules() {
        return rules;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object firstValue, Object secondValue) {
        // Codes start at 1, so after subtracting 1: code 1 returns byte 1, code 3 the message
        // info, code 4 a new instance, code 5 a builder and code 6 the default instance; code 2
        // and any others return null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // The class entries tell the runtime which message type fills each repeated
                // message field, in field order.
                Object[] messageInfoObjects = {"", "", "", "", "", ItemMessage.class, "", EntryMessage.class, "", ActionMessage.class, "",
                        "", "", GroupMessage.class, "", RuleMessage.class, ""};
                return ProtoMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", messageInfoObjects);
            case 3:
                return new ProtoMessage6();
            case 4:
                return new ListMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final int getGroupsCount() {
        return groups.size();
    }

    public final int getEntriesCount() {
        return entries.size();
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final EntryMessage getEntry(int index) {
        // The stored element is cast to EntryMessage; an index outside 0 to getEntriesCount minus
        // 1 fails in the list's get.
        return (EntryMessage) entries.get(index);
    }
}
