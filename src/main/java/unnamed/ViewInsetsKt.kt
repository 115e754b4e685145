/*
 * Pads views so their content clears the system bars and, for three of the helpers, the on-screen
 * keyboard. Each helper snapshots the view's padding when it is installed and registers an insets
 * listener that adds the current inset to that snapshot. Because the listener starts from the
 * snapshot, repeated inset dispatches do not pile up. Insets are requested as soon as the view is
 * attached.
 */
@file:JvmName("ViewInsetsKt")

package unnamed

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Only the bottom changes: an initial bottom of 16 plus a 48 px navigation bar gives 64, and the
 * other sides keep their current padding.
 */
fun View.applyBottomInsetPadding() = installPaddingListener { view, insets, initialPadding ->
    with(insets.getImeAndSystemBarsInsets()) {
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            initialPadding.bottom + bottom,
        )
    }
}

@JvmOverloads
fun View.applyInsetPadding(ignoreExistingPadding: Boolean = false) = installPaddingListener { view, insets, initialPadding ->
    val top = if (ignoreExistingPadding) 0 else initialPadding.top
    val bottom = if (ignoreExistingPadding) 0 else initialPadding.bottom
    with(insets.getImeAndSystemBarsInsets()) {
        view.setPadding(
            view.paddingLeft,
            top + this.top,
            view.paddingRight,
            bottom + this.bottom,
        )
    }
}

@JvmOverloads
fun View.applyTopInsetPadding(ignoreExistingPadding: Boolean = false) = installPaddingListener { view, insets, initialPadding ->
    val top = if (ignoreExistingPadding) 0 else initialPadding.top
    with(insets.getImeAndSystemBarsInsets()) {
        view.setPadding(
            view.paddingLeft,
            top + this.top,
            view.paddingRight,
            view.paddingBottom,
        )
    }
}

/**
 * Unlike the other helpers, this one reads only system bar insets, so the keyboard's height never
 * affects the padding.
 */
fun View.applySystemBarsPadding(ignoreExistingPadding: Boolean = false) = installPaddingListener { view, insets, initialPadding ->
    val top = if (ignoreExistingPadding) 0 else initialPadding.top
    val bottom = if (ignoreExistingPadding) 0 else initialPadding.bottom
    with(insets.getInsets(WindowInsetsCompat.Type.systemBars())) {
        view.setPadding(
            view.paddingLeft,
            top + this.top,
            view.paddingRight,
            bottom + this.bottom,
        )
    }
}

private fun View.installPaddingListener(
    listener: (View, WindowInsetsCompat, InitialPadding) -> Unit,
) {
    // The padding is captured once, before any insets arrive. Using the live padding instead would
    // add the inset again on every dispatch.
    val initialPadding = InitialPadding(
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom,
    )
    // This listener replaces the view's default inset handling, and the insets are passed back
    // exactly as they were received.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        listener(view, insets, initialPadding)
        insets
    }
    requestInsetsWhenAttached()
}

/**
 * The combined type mask gives, for each side, the larger of the keyboard inset and the system bar
 * inset.
 */
private fun WindowInsetsCompat.getImeAndSystemBarsInsets(): Insets =
    getInsets(WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemBars())

/**
 * Requests insets now if the view is attached, otherwise once it gets attached.
 */
private fun View.requestInsetsWhenAttached() {
    // An attached view can have insets dispatched now, while a detached one waits to make the
    // request until it is attached.
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // The listener removes itself first, so the request runs on the first attach only
                // and not on every later reattach.
                view.removeOnAttachStateChangeListener(this)
                view.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(view: View) = Unit
        })
    }
}
