package unnamed

import androidx.annotation.ColorInt
import android.view.View
import androidx.annotation.StringRes

/**
 * Builds a Material snackbar on a view: set its text, how long it stays and an optional action,
 * then show it.
 */
class Snackbar private constructor(private val view: View) {
    private var text: CharSequence = ""
    private var duration: Int = LENGTH_LONG
    private var action: Pair<CharSequence, View.OnClickListener>? = null
    @ColorInt private var textColor: Int? = null
    @ColorInt private var actionTextColor: Int? = null

    fun setText(text: CharSequence): Snackbar = apply { this.text = text }

    fun setTextRes(@StringRes resId: Int): Snackbar = apply { text = view.context.getText(resId) }

    /** One of [LENGTH_SHORT], [LENGTH_LONG] and [LENGTH_INDEFINITE], or a time in milliseconds. */
    fun setDuration(duration: Int): Snackbar = apply { this.duration = duration }

    fun setAction(text: CharSequence, listener: View.OnClickListener): Snackbar =
        apply { action = text to listener }

    fun setTextColor(@ColorInt color: Int): Snackbar = apply { textColor = color }

    fun setActionTextColor(@ColorInt color: Int): Snackbar = apply { actionTextColor = color }

    fun show() {
        val snackbar = com.google.android.material.snackbar.Snackbar.make(view, text, duration)
        action?.let { (actionText, listener) -> snackbar.setAction(actionText, listener) }
        textColor?.let { snackbar.setTextColor(it) }
        actionTextColor?.let { snackbar.setActionTextColor(it) }
        snackbar.show()
    }

    companion object {
        const val LENGTH_INDEFINITE = com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE
        const val LENGTH_SHORT = com.google.android.material.snackbar.Snackbar.LENGTH_SHORT
        const val LENGTH_LONG = com.google.android.material.snackbar.Snackbar.LENGTH_LONG

        /** A snackbar shown in the coordinator layout or window that holds the view. */
        @JvmStatic
        fun make(view: View): Snackbar = Snackbar(view)
    }
}
