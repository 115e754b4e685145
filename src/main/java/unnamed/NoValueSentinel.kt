/*
 * Maps strings to four fixed singletons. fromString ignores case, so "Recurring" gives Recurring,
 * and any other text, including an empty string, gives Unknown.
 */
package unnamed

sealed class NoValueSentinel(val name: String) {
    object Always : NoValueSentinel("always")
    object Recurring : NoValueSentinel("recurring")
    object Temporary : NoValueSentinel("temporary")
    object Unknown : NoValueSentinel("unknown")

    companion object Factory {
        fun fromString(string: String): NoValueSentinel {
            return when (string.lowercase()) {
                "always" -> Always
                "recurring" -> Recurring
                "temporary" -> Temporary
                else -> Unknown
            }
        }
    }
}
