/*
 * Shared map-entry schema that pairs string keys with byte-string values, each with an empty
 * default.
 */
package unnamed;

import okio.ByteString;

public final class MapFieldSchemas {
    public static final MapEntrySchema STRING_BYTES_MAP_DESCRIPTOR = MapEntrySchema.newDefaultInstance(
            WireFieldType.STRING,
            "",
            WireFieldType.BYTES,
            ByteString.EMPTY
    );
}
