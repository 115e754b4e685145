/*
 * Lists the supported access methods, each paired with the string that fromString matches to map
 * text back to the constant.
 */
package unnamed

enum class AccessType(val accessTypeStr: String) {
    FINGERPRINT_ACCESS("fingerprintAccess"),

    CONTACTLESS_KEY("contactlessKey"),

    ENTRY_CODE("entryCode"),

    FACE("face"),

    NONE("none"),

    UNKNOWN("unknown");

    companion object {
        /**
         * Maps an access type string; null or blank gives [NONE], an unrecognised value [UNKNOWN].
         */
        fun fromString(accessType: String?): AccessType {
            if (accessType == null || accessType.isBlank()) {
                return NONE
            }
            // Matching is exact and case-sensitive, so "face" gives FACE while "Face" or " face"
            // gives UNKNOWN; the literal "none" maps to NONE, as blank input does.
            return when (accessType) {
                CONTACTLESS_KEY.accessTypeStr -> CONTACTLESS_KEY
                ENTRY_CODE.accessTypeStr -> ENTRY_CODE
                FACE.accessTypeStr -> FACE
                NONE.accessTypeStr -> NONE
                FINGERPRINT_ACCESS.accessTypeStr -> FINGERPRINT_ACCESS
                else -> UNKNOWN
            }
        }
    }
}
