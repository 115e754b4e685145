/*
 * Maps fingers to lowercase codes and back again.
 */
package unnamed

enum class FingerprintLabel(val code: String) {
    INDEX("index"),
    THUMB("thumb"),
    MIDDLE("middle"),
    RING("ring"),
    PINKY("pinky");

    companion object {
        /**
         * Matching is exact and case-sensitive; an unknown code gives null.
         */
        fun fromCode(code: String) = entries.find { it.code == code }
    }
}
