package unnamed

import android.view.View

/**
 * Creates a [ViewSizeResolver] for [view].
 *
 * [subtractPadding] defaults to true.
 */
public fun <T : View> wrapView(
  view: T,
  subtractPadding: Boolean = true,
): ViewSizeResolver<T> {
  // Nothing is measured here; the returned resolver holds both view and subtractPadding.
  return ViewSizeResolverImpl(view, subtractPadding)
}
