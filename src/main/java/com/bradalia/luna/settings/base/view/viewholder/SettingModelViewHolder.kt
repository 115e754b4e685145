/*
 * Base row for a settings list: bind stores the setting and listener and copies the enabled and
 * clickable flags onto the row view, whose click the holder itself handles.
 */
package com.bradalia.luna.settings.base.view.viewholder

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import unnamed.Setting
import unnamed.SettingItemListener

abstract class SettingModelViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
    lateinit var mSetting: Setting
    lateinit var mSettingViewDelegate: SettingItemListener

    init {
        view.setOnClickListener(this)
    }

    @CallSuper
    open fun bind(setting: Setting, listener: SettingItemListener) {
        this.mSetting = setting
        this.mSettingViewDelegate = listener

        view.isEnabled = setting.properties.isEnabled
        view.isClickable = setting.properties.isClickable
    }

    override fun onClick(v: View?) {
        // Forwards only when both flags hold, passing the adapter position as is, even -1.
        if (mSetting.properties.isClickable && mSetting.properties.isEnabled) {
            mSettingViewDelegate.onItemChanged(mSetting, adapterPosition)
        }
    }
}
