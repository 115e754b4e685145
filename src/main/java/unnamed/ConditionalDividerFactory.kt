/*
 * Builds a ConditionalDividerItemDecoration with the light grey divider drawable, then registers
 * any given condition and exception predicates on it.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.ui.widgets.ConditionalDividerItemDecoration

object ConditionalDividerFactory {
    fun createConditionalDivider(
        context: Context,
        conditions: Array<((View, RecyclerView) -> Boolean)>? = null,
        exceptions: Array<((View, RecyclerView) -> Boolean)>? = null,
        flags: Int = 5,
    ): ConditionalDividerItemDecoration {
        val decoration = ConditionalDividerItemDecoration(context, flags)
        // The !! throws if the drawable resolves to null.
        val drawable = context.resources.getDrawable(R.drawable.light_grey_divider_shape, context.theme)!!
        decoration.setDrawable(drawable)
        // Null arrays are skipped, and predicates are added in array order.
        conditions?.forEach {
            decoration.addCondition(it)
        }
        exceptions?.forEach {
            decoration.addException(it)
        }
        return decoration
    }
}
