package unnamed

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

/** Receives drawables on the main thread. */
interface DrawableCallback {

    /** Called with the placeholder drawable. */
    @MainThread fun onStart(placeholder: Drawable?) {}

    /** Called with the result drawable. */
    @MainThread
    fun onSuccess(result: Drawable) {
    }

    /** Called with the error drawable. */
    @MainThread fun onError(error: Drawable?) {}
}
