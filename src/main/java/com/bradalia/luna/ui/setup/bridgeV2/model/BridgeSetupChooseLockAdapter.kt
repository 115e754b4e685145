/*
 * Feeds a RecyclerView with a mixed list of house title rows and selectable lock rows. Each row's
 * layout resource id serves as its view type, so creation and binding both dispatch on that id.
 * Lock rows get this adapter as their click callback, and a tap comes back through onLockSelected.
 * That method updates the selected flags, refreshes the affected rows and forwards the chosen lock
 * to the BridgeSetupChooseLockListener. setItems replaces the whole list.
 */
package com.bradalia.luna.ui.setup.bridgeV2.model

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.bridgeV2.view.AvailableLocksViewHolder
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupChooseLockViewHolder
import com.bradalia.luna.ui.setup.bridgeV2.view.HouseViewHolder
import unnamed.BridgeSetupChooseLockListener
import unnamed.BridgeSetupItem
import unnamed.LoggerProvider

@StabilityInferred(parameters = 0)
class BridgeSetupChooseLockAdapter(private val listener: BridgeSetupChooseLockListener) :
    RecyclerView.Adapter<BridgeSetupChooseLockViewHolder>(),
    AvailableLocksViewHolder.LockSelectListener {

    private var items: List<BridgeSetupItem> = listOf()
    /**
     * Adapter position of the last chosen lock. A value of -1 means nothing is chosen yet, which
     * skips the de-select step.
     */
    private var selectedPosition = -1

    companion object {
        private val LOG =
            LoggerProvider.getLogger(BridgeSetupChooseLockAdapter::class.simpleName)
    }

    override fun onLockSelected(
        item: AvailableLocksItem,
        position: Int
    ) {
        // Runs once for each lock row. Example: rows [house, A, B], selectedPosition 1, tap on B
        // at 2. The pass for A clears A, refreshes row 1, marks B, refreshes row 2, stores 2 and
        // reports B. The pass for B clears and re-marks B, so A ends unselected and B selected.
        items.forEach {
            if (it is HouseTitleItem) {
                LOG.debug("house title selected, do nothing")
            } else if (it is AvailableLocksItem) {
                if (selectedPosition >= 0) {
                    // de-select previous lock
                    it.selected = false
                    notifyItemChanged(selectedPosition)
                }
                item.selected = true
                notifyItemChanged(position)
                selectedPosition = position
                listener.onLockChosen(item)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BridgeSetupChooseLockViewHolder {
        // The view type is itself a layout id, so it can be inflated directly. Any other id throws
        // below.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.cell_bridge_setup_choose_lock ->
                AvailableLocksViewHolder(view, this)
            R.layout.cell_bridge_setup_disabled_house_name ->
                HouseViewHolder(view)
            else ->
                throw IllegalArgumentException("Does not have layout and viewholder")
        }
    }

    override fun onBindViewHolder(
        holder: BridgeSetupChooseLockViewHolder,
        position: Int
    ) {
        when (getItemViewType(position)) {
            R.layout.cell_bridge_setup_disabled_house_name -> {
                (holder as HouseViewHolder).bind((items[position] as HouseTitleItem).houseName)
            }
            R.layout.cell_bridge_setup_choose_lock -> {
                (holder as AvailableLocksViewHolder).bind(items[position] as AvailableLocksItem)
            }
            else -> throw IllegalArgumentException("Viewholder not supported.")
        }
    }

    fun setItems(locks: List<BridgeSetupItem>) {
        items = locks
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * An item that is neither a house title nor a lock row throws, so the list may hold only those
     * two kinds.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is HouseTitleItem -> R.layout.cell_bridge_setup_disabled_house_name
            is AvailableLocksItem -> R.layout.cell_bridge_setup_choose_lock
            else -> throw IllegalStateException("NOT a good state")
        }
    }
}
