package com.bradalia.luna.ui.setup.chooseWifi.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.databinding.CellChooseBridgeOptionBinding
import com.bradalia.luna.model.Bridge

/**
 * One row of ChooseBridgeAdapter's single-selection bridge list: the bridge's name, and the
 * selection mark shown only on the selected row. A tap hands the row's bridge and position to
 * [listener].
 */
class AvailableCoronadoViewHolder(itemView: View, private val listener: OnBridgeSelectedListener) :
    RecyclerView.ViewHolder(itemView) {

    interface OnBridgeSelectedListener {
        fun onBridgeSelected(coronado: Bridge, position: Int)
    }

    private val binding = CellChooseBridgeOptionBinding.bind(itemView)

    fun bind(bridges: List<Bridge>, position: Int, selectedPosition: Int) {
        val bridge = bridges[position]
        binding.bridgeName.text = bridge.name
        binding.bridgeSelect.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        itemView.setOnClickListener { listener.onBridgeSelected(bridge, position) }
    }
}
