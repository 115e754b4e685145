/*
 * Shows picker options as single-line text cells and reports each tap, with the tapped option, to
 * the listener. DevicePickerFragment is that listener and also fills the items list directly.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellTextDevicePickerBinding
import com.bradalia.luna.model.devicePicker.DevicePickerOptionsModel
import unnamed.DevicePickerListener

class DevicePickerSelectionAdapter(val context: Context, var devicePickerSelectionListener: DevicePickerListener) :
    RecyclerView.Adapter<DevicePickerSelectionAdapter.DevicePickerViewHolder>() {

    /**
     * Mutated in place by the owner, which must notify the adapter after each change.
     */
    var items = ArrayList<DevicePickerOptionsModel>()

    class DevicePickerViewHolder
        internal constructor(
            itemView: View,
        ): RecyclerView.ViewHolder(itemView) {
            val binding: CellTextDevicePickerBinding = CellTextDevicePickerBinding.bind(itemView)
            var cellText: TextView = binding.devicePickerCellText;
        }

    override fun onBindViewHolder(holder: DevicePickerViewHolder, position: Int) {
        holder.cellText.text = items[position].text;

        // The position is captured at bind time, so items must be rebound after every list change
        // for a tap to reach the right option.
        holder.itemView.setOnClickListener { onItemClick(position) }
    }

    override fun getItemCount() = items.size

    /**
     * attachToRoot is false because RecyclerView attaches the cell itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevicePickerViewHolder {
        val v: View = LayoutInflater
            .from(context)
            .inflate(R.layout.cell_text_device_picker, parent, false)
        return DevicePickerViewHolder(v)
    }

    private fun onItemClick(position: Int) {
        // Uses the captured position to read the current list, then forwards that option to the
        // listener.
        val item = items[position]
        devicePickerSelectionListener.onDevicePickerOptions(item)
    }
}
