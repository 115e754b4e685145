/*
 * Binds one lock row as a radio button that shows the lock's name and selected flag. Taps anywhere
 * on the row go to the LockSelectListener together with the row's current adapter position.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.view.View
import android.widget.RadioButton
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.databinding.CellBridgeSetupChooseLockBinding
import com.bradalia.luna.ui.setup.bridgeV2.model.AvailableLocksItem

@StabilityInferred(parameters = 0)
class AvailableLocksViewHolder(view: View, private val mCallback: LockSelectListener) :
    BridgeSetupChooseLockViewHolder(view) {

    private val binding = CellBridgeSetupChooseLockBinding.bind(view)
    private val root: View = binding.root
    private val radioButton: RadioButton = binding.bridgeAvailableLockRadiobutton

    fun bind(item: AvailableLocksItem) {
        with(radioButton) {
            text = item.lockName
            isChecked = item.selected
        }

        // Set again on every bind, so a recycled row's handler always refers to the item bound
        // last. The flag is toggled before the callback runs.
        root.setOnClickListener {
            if (item.selected) {
                item.selected = false
            } else {
                item.selected = true
            }
            mCallback.onLockSelected(item, adapterPosition)
        }
    }

    interface LockSelectListener {
        fun onLockSelected(
            item: AvailableLocksItem,
            position: Int
        )
    }
}
