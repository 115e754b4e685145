/*
 * Adapts a fixed list of lock chooser items to a RecyclerView, creating house-key or lock row
 * holders by item type and keeping at most one lock checked. Lock rows report clicks back to this
 * adapter, which moves the check mark, refreshes the affected rows and passes the chosen Lock to
 * Callbacks.
 */
package com.bradalia.luna.orchestra.util.lockchooser.model.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import unnamed.LockListItem
import unnamed.LockStateWrapper

internal class LockChooserAdapter(list: List<LockListItem>, val callbacks: Callbacks) : RecyclerView.Adapter<LockListItemViewHolder<*>>(), LockViewHolder.Listener {

    private val items = ArrayList<LockListItem>()

    interface Callbacks {
        fun onLockChosen(lock: Lock)
    }

    /**
     * Row of the currently checked lock, or NO_POSITION (-1) before the first click.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    /**
     * The items are copied, so later changes to the caller's list do not reach the adapter.
     */
    init {
        items.ensureCapacity(list.size)
        this.items += list
    }

    /**
     * Example: with row 2 checked, a click on row 5 unchecks and refreshes row 2, checks and
     * refreshes row 5, then stores 5. Clicking the checked row again unchecks and rechecks it, and
     * onLockChosen still fires.
     */
    override fun onLockClicked(value: LockStateWrapper, position: Int) {
        val clicked = items[position].data as LockStateWrapper
        if (selectedPosition >= 0)
            (items[selectedPosition].data as LockStateWrapper).also { previous -> previous.isChecked = false }.also { notifyItemChanged(selectedPosition) }
        clicked.isChecked = true
        notifyItemChanged(position)
        selectedPosition = position
        callbacks.onLockChosen(value.lock)
    }

    /**
     * A ClassCastException from a holder whose type does not match the item's data is rethrown
     * with the position and item for context.
     */
    override fun onBindViewHolder(holder: LockListItemViewHolder<*>, position: Int) {
        try {
            holder.bind(items[position])
        } catch(e: ClassCastException) {
            throw IllegalStateException("Failed to bind to view holder ($holder) at index $position. Tried to bind with data=${items[position]}.", e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): LockListItemViewHolder<*> {
        return LayoutInflater.from(parent.context).run {
            when (type) {
                // House key rows; every other type is shown as a lock row
                1 -> {
                    HouseKeyViewHolder(
                        inflate(
                            R.layout.fragment_lock_chooser_list_item_house_key,
                            parent,
                            false
                        )
                    )
                }
                else -> {
                    LockViewHolder(
                        inflate(
                            R.layout.fragment_lock_chooser_list_item_lock,
                            parent,
                            false
                        ),
                        this@LockChooserAdapter
                    )
                }
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * This value drives the type switch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = items[position].type
}
