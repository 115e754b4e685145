/*
 * Shows a settings title row. After the base bind it casts the setting to
 * DeclaredLayoutResourceSetting, which throws for any other type. It then puts the title resolved
 * with the view's context into the bound TextView.
 */
package com.bradalia.luna.settings.base.view.viewholder

import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.appsflyer.R
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import unnamed.Setting
import unnamed.SettingItemListener

class TitleSettingViewHolder(view: View) : SettingModelViewHolder(view) {

    companion object {
        val DEFAULT_SPAN = 8
    }

    @BindView(R.id.title) lateinit var textView: TextView

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(setting: Setting, listener: SettingItemListener) {
        super.bind(setting, listener)

        val layoutSetting = setting as DeclaredLayoutResourceSetting
        val title = layoutSetting.title(view.context)
        textView.text = title
    }
}
