/*
 * Shows a boolean setting as a Switch and writes toggles back into the bound setting. bind fills
 * the switch from the setting. onCheckedChanged stores the new state in mSetting and reports the
 * edit, with the current adapter position, through mSettingViewDelegate.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import com.bradalia.luna.R
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import unnamed.Setting
import unnamed.SettingItemListener

class BooleanSettingViewHolder(view: View) : SettingModelViewHolder(view), CompoundButton.OnCheckedChangeListener {

    private val switchView = view.requireViewById<Switch>(R.id.switch_view)

    override fun bind(setting: Setting, listener: SettingItemListener) {
        super.bind(setting, listener)
        val declaredSetting = setting as DeclaredLayoutResourceSetting

        // Detach the listener so restoring the checked state does not report an edit
        switchView.setOnCheckedChangeListener(null)
        switchView.text = declaredSetting.title(switchView.context)
        switchView.isChecked = declaredSetting.value as Boolean
        // The listener is reattached only after the state is set, so only later user toggles reach
        // onCheckedChanged.
        switchView.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The setting is mutated in place before the delegate is told, so the delegate reads the
        // new value.
        mSetting.value = isChecked
        mSettingViewDelegate.onItemEdited(mSetting, adapterPosition)
    }
}
