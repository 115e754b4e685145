package unnamed

/**
 * A key used to uniquely identify a notice action completion.
 *
 * @property name The name used for completion by action.
 */
data class NoticeCompletionKey(
    val name: String,
    val localOnly: Boolean = false,
)
