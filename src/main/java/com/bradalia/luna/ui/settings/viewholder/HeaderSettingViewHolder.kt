/*
 * Binds a header row by casting the setting to DeclaredLayoutResourceSetting and showing its
 * title. No click handling is set up, and the listener is only passed to the base bind.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.view.View
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import unnamed.Setting
import unnamed.SettingItemListener

class HeaderSettingViewHolder(view: View) : SettingModelViewHolder(view) {

    private val titleView: TextView = view.requireViewById(R.id.header_title)

    override fun bind(setting: Setting, listener: SettingItemListener) {
        super.bind(setting, listener)
        val headerSetting = setting as DeclaredLayoutResourceSetting
        titleView.text = headerSetting.title(titleView.context)
    }
}
