/*
 * Maps integer codes to ConnectionQuality entries.
 */
package unnamed

enum class ConnectionQuality(private val code: Int) {
    UNKNOWN(-1),
    GOOD(1),
    ACCEPTABLE(2),
    BAD(3),
    UNACCEPTABLE(4);

    companion object {
        // A Map for lookup by code
        private val entryByCode = ConnectionQuality.entries.associateBy { it.code }

        fun fromCode(value: Int): ConnectionQuality {
            // Unlisted codes fall back to UNKNOWN, so fromCode(0) returns UNKNOWN just like
            // fromCode(-1).
            return entryByCode.getOrDefault(value, UNKNOWN)
        }
    }
}
