package unnamed;

/** Holds a {@code DefaultValues} instance for string and int32 fields. */
public final class ProtoDefaults {

    /**
     * Arguments alternate, each field type followed by its default value.
     */
    public static final DefaultValues DEFAULTS =
            DefaultValues.of(
                    FieldType.STRING, "",
                    FieldType.INT32, 0);
}
