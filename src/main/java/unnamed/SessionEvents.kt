package unnamed

/**
 * Builds a snackbar for a settings screen: each with* call sets one part and returns the builder,
 * and show hands the snackbar to the screen.
 */
interface SessionEvents {
    fun withDuration(duration: EntryCodeLength): SessionEvents

    fun withMessageRes(msgResId: Int): SessionEvents

    fun withAction(actionTextResId: Int, onAction: SnackbarMessage.Action): SessionEvents

    fun show()
}
