/*
 * Detects the soft keyboard by watching layout changes of the activity's content child. On each
 * global layout it measures the window's visible height. When that height changes, a gap of more
 * than a quarter of the root height calls the listener's start; any smaller gap calls stop. A
 * shared IntHolder keeps the last height so that layouts with an unchanged height are ignored.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

fun Activity.addKeyboardListener(listener: Lifecycle) {

    val content = findViewById<FrameLayout>(android.R.id.content)

    val lastHeight = IntHolder()

    // Without a content frame or a first child, no listener is registered.
    content?.getChildAt(0)?.let { childOfContent ->
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener {
            onLayoutChanged(childOfContent, lastHeight, listener)
        }
    }
}

/** Reports the keyboard as shown when more than a quarter of the root view is covered. */
fun onLayoutChanged(view: View, lastHeight: IntHolder, listener: Lifecycle) {
    val visibleHeight = getVisibleHeight(view)

    if (lastHeight.value == visibleHeight) { return}

    val rootViewHeight = view.rootView.height

    val heightDelta = rootViewHeight - visibleHeight

    // Example: a root of 2000 and a visible height of 1400 give a gap of 600, which is above 500,
    // so start is called.
    if (heightDelta > rootViewHeight / 4) {
        listener.start()
    } else {
        listener.stop()
    }

    // Stored only after the listener is notified, so the next layout with the same height is
    // skipped.
    lastHeight.value = visibleHeight
}

fun getVisibleHeight(mChildOfContent: View): Int {
    val r = Rect()
    mChildOfContent.getWindowVisibleDisplayFrame(r)
    // Height of the visible window frame, which shrinks while the keyboard covers part of the
    // window.
    return r.bottom - r.top
}

/** Hide the keyboard. */
fun View.hideKeyboard() {
    val inputManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(windowToken, 0)
}
