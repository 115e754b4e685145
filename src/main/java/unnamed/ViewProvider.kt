/*
 * Drawable callback that also exposes a View of type T.
 */
package unnamed

import android.view.View

interface ViewProvider<T : View> : DrawableCallback {
  fun getView(): T
}
