/*
 * Shows a read-only setting as a title plus a value on a RippleTitleValueView. No click listener
 * is attached, so the row cannot change the setting.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.view.View
import com.bradalia.luna.R
import com.bradalia.luna.commons.widgets.RippleTitleValueView
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import unnamed.Setting
import unnamed.SettingItemListener

class ImmutableStringSettingViewHolder(view: View) : SettingModelViewHolder(view) {

    private val rippleView: RippleTitleValueView = view.requireViewById(R.id.ripple_view)

    override fun bind(setting: Setting, listener: SettingItemListener) {
        super.bind(setting, listener)
        val declaredSetting = setting as DeclaredLayoutResourceSetting
        rippleView.setTitle(declaredSetting.title(rippleView.context))
        // Any value type is displayed through its toString, with no formatting applied.
        rippleView.value = declaredSetting.value.toString()
    }
}
