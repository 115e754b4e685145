/*
 * Decides once per item, in hasDivider, whether a divider applies, and uses that answer twice.
 * getItemOffsets reserves space above and/or below the item, and onDraw paints the drawable into
 * that space for each attached child. Conditions and exceptions are lambdas kept in lists and run
 * on every layout and draw pass, so they should be cheap and give the same answer for both calls.
 */
package com.bradalia.luna.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a divider below (FLAG_BELOW) and/or above (FLAG_ABOVE) the items of a vertical list.
 * With FLAG_SKIP_LAST the last item gets none. An item gets a divider when any added condition
 * holds for it (every item when no condition was added) and no added exception does.
 */
class ConditionalDividerItemDecoration(context: Context, private val flags: Int) : RecyclerView.ItemDecoration() {

    private var divider: Drawable = ColorDrawable(context.getColor(android.R.color.darker_gray))
    private val conditions = mutableListOf<(View, RecyclerView) -> Boolean>()
    private val exceptions = mutableListOf<(View, RecyclerView) -> Boolean>()

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    fun addCondition(condition: (View, RecyclerView) -> Boolean) {
        conditions += condition
    }

    fun addException(exception: (View, RecyclerView) -> Boolean) {
        exceptions += exception
    }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        if (flags and FLAG_SKIP_LAST != 0) {
            val position = parent.getChildAdapterPosition(view)
            // A view without an adapter position, such as one being removed, is treated as the
            // last item and gets no divider. With no adapter, the last index works out to -1.
            if (position == RecyclerView.NO_POSITION || position == (parent.adapter?.itemCount ?: 0) - 1) return false
        }
        val matches = conditions.isEmpty() || conditions.any { it(view, parent) }
        return matches && exceptions.none { it(view, parent) }
    }

    /**
     * A drawable with no intrinsic height, like the default ColorDrawable, which reports -1, still
     * gets a 1-pixel divider.
     */
    private val dividerHeight get() = divider.intrinsicHeight.coerceAtLeast(1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty()
            return
        }
        outRect.set(
            0,
            if (flags and FLAG_ABOVE != 0) dividerHeight else 0,
            0,
            if (flags and FLAG_BELOW != 0) dividerHeight else 0,
        )
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (flags and FLAG_BELOW != 0) {
                // The margin and translationY are added so the divider follows a moving item. For
                // example, bottom 200, bottomMargin 8 and translationY 10 place it from 218 to 218
                // plus the height.
                val top = child.bottom + params.bottomMargin + child.translationY.toInt()
                divider.setBounds(left, top, right, top + dividerHeight)
                divider.draw(canvas)
            }
            if (flags and FLAG_ABOVE != 0) {
                val bottom = child.top - params.topMargin + child.translationY.toInt()
                divider.setBounds(left, bottom - dividerHeight, right, bottom)
                divider.draw(canvas)
            }
        }
    }

    companion object {
        /**
         * Bit values meant to be combined with or; for example, FLAG_BELOW or FLAG_SKIP_LAST gives
         * 5.
         */
        const val FLAG_BELOW = 1
        const val FLAG_ABOVE = 2
        const val FLAG_SKIP_LAST = 4
    }
}
