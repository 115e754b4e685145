/*
 * Backs a RecyclerView list of settings. submitSettings replaces the whole list and rebuilds a
 * key-to-index map. updateSetting uses that map to copy new state into the stored item. Binding
 * hands each row its Setting and the shared listener. Each setting's type is both its view type
 * and the layout resource inflated for it.
 */
package com.bradalia.luna.settings.base.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import unnamed.Setting
import unnamed.SettingItemListener
import unnamed.SettingViewFactory

class SettingsAdapter(private val context: Context,
                      private val settingViewFactory: SettingViewFactory,
                      private val listener: SettingItemListener) : RecyclerView.Adapter<SettingModelViewHolder>() {

    private var settingList = listOf<Setting>()
    /**
     * Maps each key to its row index in the last submitted list; with duplicate keys the last
     * index wins, so keys a, b, a give a→2.
     */
    private var keyToPosition = mapOf<String, Int>()

    override fun onBindViewHolder(holder: SettingModelViewHolder, index: Int) {
        holder.bind(settingList[index], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): SettingModelViewHolder {
        val view = LayoutInflater.from(context).inflate(itemViewType, parent, false)
        return settingViewFactory.createViewHolder(view, itemViewType)
    }

    fun updateSetting(setting: Setting) {
        // The key must be in the last submitted list, or the !! throws; the stored object is
        // changed in place and the row is then rebound.
        val index = keyToPosition[setting.key]!!
        val target = settingList[index]
        target.value = setting.value
        target.properties.isClickable = setting.properties.isClickable
        target.properties.isEnabled = setting.properties.isEnabled

        notifyItemChanged(index)
    }

    override fun getItemCount(): Int {
        return settingList.size
    }

    override fun getItemViewType(position: Int): Int {
        return settingList[position].type
    }

    fun submitSettings(settingList: List<Setting>) {
        this.settingList = settingList
        keyToPosition = settingList.mapIndexed { index, setting -> setting.key to index }.associate { it.first to it.second }
        notifyDataSetChanged()
    }
}
