package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Create a view based on a resourceId reference.  This ViewFactory acts as a wrapper
 * Android layouts.
 */
data class LayoutResourceViewFactory(
    @LayoutRes val layoutResourceId: Int,
    val attachToParent: Boolean = false
) : ViewFactory {
    override fun createView(context: Context, container: ViewGroup?, viewType: Int): View {
        // With attachToParent true and a container, inflate returns the container, not the new
        // view.
        return LayoutInflater.from(context).inflate(layoutResourceId, container, attachToParent)
    }
}
