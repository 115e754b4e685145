package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal interface ViewSizeResolver<T : View> : ScreenSizeSource {

    fun subtractPadding(): Boolean

    val view: T

    private fun sizeOf(): Size2? {
        val widthDimension = widthDimension() ?: return null
        val heightDimension = heightDimension() ?: return null
        return Size2(widthDimension, heightDimension)
    }

    private fun widthDimension(): ImageSizeSpec? {
        val view = this.view
        val params = view.layoutParams
        return dimensionOf(
            rawSize = params?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
            maxSize = view.width,
            paddingSpace = if (subtractPadding()) view.paddingLeft + view.paddingRight else 0,
        )
    }

    private fun heightDimension(): ImageSizeSpec? {
        val view = this.view
        val params = view.layoutParams
        return dimensionOf(
            rawSize = params?.height ?: ViewGroup.LayoutParams.MATCH_PARENT,
            maxSize = view.height,
            paddingSpace = if (subtractPadding()) view.paddingTop + view.paddingBottom else 0,
        )
    }

    /**
     * Null layout params count as MATCH_PARENT. Because MATCH_PARENT is negative, it falls through
     * to the measured size. Example: width 200 with padding 10+10 gives 180. A result of null
     * means nothing positive is known yet.
     */
    private fun dimensionOf(rawSize: Int, maxSize: Int, paddingSpace: Int): ImageSizeSpec? {
        return when {
            rawSize == ViewGroup.LayoutParams.WRAP_CONTENT -> ImageSizeSpec.Undefined
            // Padding is removed only when subtractPadding() is true. Otherwise paddingSpace is
            // zero.
            rawSize - paddingSpace > 0 -> toDimension(rawSize - paddingSpace)
            maxSize - paddingSpace > 0 -> toDimension(maxSize - paddingSpace)
            else -> null
        }
    }

    private fun removePreDrawListener(
        observer: ViewTreeObserver,
        listener: ViewTreeObserver.OnPreDrawListener,
    ) {
        // A dead observer cannot be used to remove the listener, so the view's current observer is
        // used instead.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(listener)
        } else {
            // The view tree observer has since been removed, try again using the current one.
            view.viewTreeObserver.removeOnPreDrawListener(listener)
        }
    }

    override suspend fun awaitSize(): Size2 {
        // Fast path: return the constraints if they are known.
        sizeOf()?.let { return it }

        // Slow path: wait for the view to be attached, be measured, and laid out.
        // This suspends indefinitely if the view is never attached to the window.
        return suspendCancellableCoroutine { continuation ->
            val viewTreeObserver = view.viewTreeObserver
            val preDrawListener =
                object : ViewTreeObserver.OnPreDrawListener {
                    var isResumed = false

                    override fun onPreDraw(): Boolean {
                        // If the view is attached and a non-zero size is measured then it has been
                        // laid out.
                        sizeOf()?.let { size ->
                            removePreDrawListener(viewTreeObserver, this)
                            // onPreDraw may fire again before the removal takes effect. The flag
                            // keeps the continuation from resuming twice.
                            if (!isResumed) {
                                isResumed = true
                                continuation.resume(size)
                            }
                        }
                        // Returning true lets the pending draw continue rather than cancel the
                        // frame.
                        return true
                    }
                }
            viewTreeObserver.addOnPreDrawListener(preDrawListener)
            // On cancellation the listener is removed, so the view does not hold a reference to
            // it.
            continuation.invokeOnCancellation { removePreDrawListener(viewTreeObserver, preDrawListener) }
        }
    }
}
