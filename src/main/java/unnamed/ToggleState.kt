/*
 * Parses the exact lowercase strings on, off and none into states; any other input, including null
 * or a different letter case, maps to UNKNOWN.
 */
package unnamed

enum class ToggleState {
    ON,
    OFF,
    NONE,
    UNKNOWN;

    companion object {
        private const val ON_STR = "on"
        private const val OFF_STR = "off"
        private const val NONE_STR = "none"

        fun parse(str: String?): ToggleState {
            return when (str) {
                ON_STR -> ON
                OFF_STR -> OFF
                NONE_STR -> NONE
                else -> UNKNOWN
            }
        }
    }
}
