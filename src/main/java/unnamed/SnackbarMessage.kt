package unnamed

/**
 * A snackbar as a listener shows it: its message, how long it stays, and an optional action with
 * its label.
 */
interface SnackbarMessage {
    fun getMessage(): CharSequence

    fun getDuration(): EntryCodeLength

    fun getAction(): Pair<CharSequence, Action>?

    /** Runs when the user taps the snackbar's action. */
    fun interface Action {
        fun onAction()
    }

    /** Shows the snackbar that a builder hands over. */
    fun interface SnackbarListener {
        fun onShow(message: SnackbarMessage)
    }
}
