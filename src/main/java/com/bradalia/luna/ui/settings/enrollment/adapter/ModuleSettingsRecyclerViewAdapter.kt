/*
 * Shows a list of ModuleSetting rows in a RecyclerView. Each row is inflated from
 * item_module_setting, then bound to the setting at its position and to the one listener given to
 * the constructor. The adapter reads settingsList directly rather than copying it, so the item
 * count always matches the list's current size.
 */
package com.bradalia.luna.ui.settings.enrollment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.enrollment.viewholder.ModuleSettingsViewHolder
import unnamed.ModuleSetting

class ModuleSettingsRecyclerViewAdapter(
        private val settingsList: ArrayList<ModuleSetting>,
        private val listener: OnSettingSelectedListener): RecyclerView.Adapter<ModuleSettingsViewHolder>() {

    /**
     * The view holder receives this callback during bind so that a row can report which setting
     * was picked.
     */
    interface OnSettingSelectedListener {
        fun onSettingSelected(setting: ModuleSetting)
    }

    override fun onBindViewHolder(holder: ModuleSettingsViewHolder, position: Int) {
        val setting = settingsList[position]
        holder.bind(setting, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleSettingsViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_module_setting, parent, false)
        return ModuleSettingsViewHolder(view)
    }

    override fun getItemCount(): Int = settingsList.size
}
