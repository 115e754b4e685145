/*
 * Collects a snackbar's message, action and duration through chained with- calls, then hands
 * itself to the show listener when show is called. Message and action text are resolved from
 * string resources through the Context at the moment they are set. The same object acts as the
 * SessionEvents builder and as the SnackbarMessage that is read back through the getters.
 */
package unnamed

import android.content.Context

internal class SnackbarBuilder(
    private val context: Context, private val showListener: SnackbarMessage.SnackbarListener
) : SnackbarMessage, SessionEvents {

    private lateinit var durationValue: EntryCodeLength

    private var action: Pair<CharSequence, SnackbarMessage.Action>? = null

    private var messageValue: CharSequence = ""

    /**
     * Setting SHORT here means getDuration never reads the lateinit field before it has a value.
     */
    init {
        setDuration(EntryCodeLength.SHORT)
    }

    override fun withDuration(duration: EntryCodeLength): SessionEvents = apply {
        setDuration(duration)
    }

    override fun withMessageRes(
        msgResId: Int
    ): SessionEvents = apply {
        setMessage(context.getText(msgResId))
    }

    override fun withAction(
        actionTextResId: Int, onAction: SnackbarMessage.Action
    ): SessionEvents = apply {
        action = Pair(context.getText(actionTextResId), onAction)
    }

    /**
     * The listener receives this builder itself, so it reads whatever message, action and duration
     * were set before this call.
     */
    override fun show() {
        showListener.onShow(this)
    }

    override fun getAction(): Pair<CharSequence, SnackbarMessage.Action>? {
        return action
    }

    override fun getDuration(): EntryCodeLength = durationValue

    fun setDuration(value: EntryCodeLength) {
        this.durationValue = value
    }

    override fun getMessage(): CharSequence = messageValue

    fun setMessage(value: CharSequence) {
        this.messageValue = value
    }

    fun setAction(value: Pair<CharSequence, SnackbarMessage.Action>?) {
        action = value
    }

}
