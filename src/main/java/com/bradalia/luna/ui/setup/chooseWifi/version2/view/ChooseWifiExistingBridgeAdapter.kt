/*
 * Binds a fixed list of existing-bridge options to rows that show each bridge's id and report a
 * tap to a listener. The list is passed in once and never replaced, so the item count always
 * equals its size. Rows keep no selection state of their own, and what a chosen id leads to is
 * decided by the listener.
 */
package com.bradalia.luna.ui.setup.chooseWifi.version2.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellChooseBridgeOptionBinding
import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsExistingModel
import unnamed.OnExistingBridgeSelectedListener

class ChooseWifiExistingBridgeAdapter(
    private val context: Context,
    private val chooseBridgeList: List<ChooseWifiOptionsExistingModel>,
    private val chooseExistBridgeListener: OnExistingBridgeSelectedListener
) :
    RecyclerView.Adapter<ChooseWifiExistingBridgeAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.cell_choose_bridge_option,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val existingBridge = chooseBridgeList.get(position)

        val bridgeId = existingBridge.existingBridgeId
        // The id itself is shown as the row's label; a null id leaves the text empty.
        holder.bridgeName.text = bridgeId

        holder.itemView.setOnClickListener {
            // A row whose id is null ignores taps, so the listener only ever receives a non-null
            // id.
            bridgeId?.let { id -> chooseExistBridgeListener.onExistingBridgeSelected(id) }
        }
    }

    override fun getItemCount(): Int {
        return chooseBridgeList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bridgeSelect: ImageView
        val bridgeName: TextView

        /**
         * Views are looked up once when the holder is created, so later binds only change their
         * content.
         */
        init {
            val binding = CellChooseBridgeOptionBinding.bind(itemView)
            bridgeSelect = binding.bridgeSelect
            bridgeName = binding.bridgeName
        }
    }

}
