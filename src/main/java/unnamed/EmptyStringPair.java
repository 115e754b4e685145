package unnamed;

/**
 * Default entry with an empty string key and an empty string value.
 */
public final class EmptyStringPair {

    public static final MapEntryDefault EMPTY_PAIR;

    static {
        WireFieldType type = WireFieldType.STRING;
        EMPTY_PAIR = MapEntryDefault.create(type, "", type, "");
    }

}
