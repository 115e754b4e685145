/*
 * Shows a setting's title as plain text and attaches a click handler. The handler reads the
 * setting's value and does nothing more, so clicks never reach the SettingItemListener or change
 * any state.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.view.View
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import unnamed.Setting
import unnamed.SettingItemListener

class LambdaSettingViewHolder(view: View) : SettingModelViewHolder(view) {

    val textView: TextView = view.requireViewById(R.id.title)

    override fun bind(setting: Setting, listener: SettingItemListener) {
        super.bind(setting, listener)

        val declaredSetting = setting as DeclaredLayoutResourceSetting

        textView.text = declaredSetting.title(view.context)
        // The lambda captures the setting from this bind, and rebinding replaces it with the new
        // one.
        textView.setOnClickListener { onItemClick(setting, it) }
    }

    companion object {

        /**
         * The listener is not a parameter here, so nothing can be reported from this handler.
         */
        private fun onItemClick(setting: Setting, view: View) {
            val declaredSetting = setting as DeclaredLayoutResourceSetting
            // The value is read but not used
            declaredSetting.value
        }
    }
}
