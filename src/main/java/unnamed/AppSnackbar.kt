package unnamed

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * The app's snackbar: message, duration (Snackbar.LENGTH_* values) and an optional action are set
 * first, and show() builds the Material snackbar over the view.
 */
class AppSnackbar private constructor(private val view: View) {
    private var message: CharSequence = ""
    private var duration: Int = Snackbar.LENGTH_SHORT
    private var action: Pair<CharSequence, View.OnClickListener>? = null

    fun setMessage(message: CharSequence) = apply { this.message = message }

    fun setDuration(duration: Int) = apply { this.duration = duration }

    fun setAction(text: CharSequence, listener: View.OnClickListener) = apply { action = text to listener }

    fun show() {
        val snackbar = Snackbar.make(view, message, duration)
        action?.let { (text, listener) -> snackbar.setAction(text, listener) }
        snackbar.show()
    }

    companion object {
        @JvmStatic
        fun make(view: View) = AppSnackbar(view)
    }
}
