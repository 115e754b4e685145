/*
 * Lists the Wi-Fi setup options as RecyclerView rows, one per ChooseWifiOptionsDataModel, each
 * showing its title. A tapped row hands its data model, together with the whole options model, to
 * the ViewModel's handleDataModel, which decides what happens next. The adapter keeps no selection
 * state and has no method to change its list.
 */
package com.bradalia.luna.ui.setup.chooseWifi.version2.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellWifiOptionsV2Binding
import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsModel
import com.bradalia.luna.ui.setup.chooseWifi.version2.model.ChooseWifiOptionsDataModel
import com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModel

class ChooseWifiOptionsAdapter(
    private val context: Context,
    private val dataList: List<ChooseWifiOptionsDataModel>,
    private val viewModel: ChooseWifiOptionsV2ViewModel,
    private val optionsModel: ChooseWifiOptionsModel,
) : RecyclerView.Adapter<ChooseWifiOptionsAdapter.ViewHolder>() {

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent with attachToRoot false gives the row its layout params and
        // leaves attaching it to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.cell_wifi_options_v2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        val dataModel = dataList[position]
        // A null or empty title shows the generic error string instead of a blank row.
        if (dataModel.title.isNullOrEmpty()) {
            holder.textView.text = context.getString(R.string.error_something_went_wrong)
        } else {
            holder.textView.text = dataModel.title
        }

        holder.itemView.setOnClickListener {
            viewModel.handleDataModel(dataModel, optionsModel)
        }
    }

    class ViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        private val binding = CellWifiOptionsV2Binding.bind(itemView)

        val textView: TextView = binding.cellWifiOptionsTextView
    }
}
