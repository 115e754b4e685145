package unnamed

/**
 * A key used to uniquely identify a notice action completion.
 *
 * @property key The name used for completion by action.
 */
data class NoticeCompletionKey(
    val key: String,
    val isLocalOnly: Boolean = false,
)
