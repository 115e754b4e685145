/*
 * Shows a settings row made of a status icon and a status text, both taken from a Pair held as the
 * setting's value. After the base bind, each half is matched by type. A Drawable or CharSequence
 * is used directly, and an Int is read as a resource id through the view's context. Anything else
 * is logged, and that view is hidden.
 */
package com.bradalia.luna.settings.base.view.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import java.util.Locale
import unnamed.LoggerProvider
import unnamed.Setting
import unnamed.SettingItemListener

class StatusTextWithIconViewHolder(view: View) : SettingModelViewHolder(view) {

    companion object {
        val LOG = LoggerProvider.logger(StatusTextWithIconViewHolder::class.java)
        val DEFAULT_SPAN = 8
    }

    @BindView(R.id.setting_status_icon) lateinit var mStatusIconView: View
    @BindView(R.id.setting_status_text) lateinit var mStatusTextView: TextView

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(setting: Setting, listener: SettingItemListener) {
        super.bind(setting, listener)

        // first: icon (Drawable or drawable res id), second: text (CharSequence or string res id)
        val data = setting.value as Pair<*, *>
        // A value that is not a Pair fails the cast above; a null half, as in Pair(null, "On"),
        // falls to its else branch, hiding only that view.
        val iconData = data.first
        val textData = data.second

        when (iconData) {
            is Drawable -> {
                // The icon is drawn as the view's background, so it fills the view's bounds.
                mStatusIconView.background = iconData
                mStatusIconView.visibility = View.VISIBLE
            }
            is Int -> {
                mStatusIconView.background = view.context.getDrawable(iconData)
                mStatusIconView.visibility = View.VISIBLE
            }
            else -> {
                LOG.warn(String.format(Locale.US, "%s is not an acceptable icon resource", iconData))
                // INVISIBLE keeps the icon's space in the layout, so the text does not shift.
                mStatusIconView.visibility = View.INVISIBLE
            }
        }

        when (textData) {
            is CharSequence -> {
                mStatusTextView.text = textData
                mStatusTextView.visibility = View.VISIBLE
            }
            is Int -> {
                mStatusTextView.text = view.context.getText(textData)
                mStatusTextView.visibility = View.VISIBLE
            }
            else -> {
                LOG.warn(String.format(Locale.US, "%s is not an acceptable text resource", textData))
                mStatusTextView.visibility = View.INVISIBLE
            }
        }
    }
}
