package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Builds a [ViewFactory] of a list screen from its view types: each type inflates the layout
 * registered for it (a [LayoutResourceViewFactory]); an unregistered type throws.
 */
class ViewFactoryBuilder private constructor() {
    private val factories = mutableMapOf<Int, ViewFactory>()

    fun addLayout(viewType: Int, @LayoutRes layoutResourceId: Int): ViewFactoryBuilder = apply {
        factories[viewType] = LayoutResourceViewFactory(layoutResourceId)
    }

    fun build(): ViewFactory {
        val byType = factories.toMap()
        return object : ViewFactory {
            override fun createView(context: Context, container: ViewGroup?, viewType: Int): View =
                (byType[viewType] ?: throw IllegalArgumentException("No layout for view type $viewType"))
                    .createView(context, container, viewType)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): ViewFactoryBuilder = ViewFactoryBuilder()
    }
}
