/*
 * Shows a list of bridges in which one row can be marked as selected, and passes the chosen bridge
 * on to a listener. Each view holder reports taps back to this adapter, which stores the tapped
 * position and redraws every row so each holder can compare its position with the selection.
 */
package com.bradalia.luna.ui.setup.chooseWifi.model

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.ui.setup.chooseWifi.view.AvailableCoronadoViewHolder
import unnamed.ChooseExistBridgeListener

class ChooseBridgeAdapter(private val chooseExistBridgeListener: ChooseExistBridgeListener) : RecyclerView.Adapter<AvailableCoronadoViewHolder>(),
    AvailableCoronadoViewHolder.OnBridgeSelectedListener {

    private var bridges: List<Bridge> = emptyList()
    /**
     * -1 means no row is selected yet, so no holder's position matches it.
     */
    private var selectedPosition = -1

    override fun onBridgeSelected(coronado: Bridge, position: Int) {
        selectedPosition = position
        // The outside listener is told before the redraw, so it sees the choice even if binding
        // fails later.
        chooseExistBridgeListener.onBridgeSelected(coronado)
        // A full redraw is used because the row that was selected before must also be redrawn as
        // unselected.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableCoronadoViewHolder {
        return AvailableCoronadoViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.cell_choose_bridge_option,
                parent,
                false
            ), this
        )
    }

    override fun onBindViewHolder(holder: AvailableCoronadoViewHolder, position: Int) {
        holder.bind(bridges, position, selectedPosition)
    }

    override fun getItemCount(): Int {
        return bridges.size
    }

    fun setBridges(coronadoList: List<Bridge>) {
        bridges = coronadoList
        notifyDataSetChanged()
    }
}
