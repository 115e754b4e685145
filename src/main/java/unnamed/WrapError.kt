package unnamed

/** The error kept for one failed invitation: [contextMessage] says what failed, [throwable] is its cause. */
fun wrapError(throwable: Throwable, contextMessage: String): Throwable = Exception(contextMessage, throwable)
