package com.bradalia.luna.commons.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.bradalia.luna.ui.widgets.RippleFrameLayout

/** A settings row with a touch ripple: its title at the start and its current value at the end. */
class RippleTitleValueView(context: Context, attrs: AttributeSet?) : RippleFrameLayout(context, attrs) {

    private val titleView = TextView(context)
    private val valueView = TextView(context).apply { gravity = Gravity.END }

    init {
        addView(LinearLayout(context).apply {
            addView(titleView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(valueView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        })
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setTitle(@StringRes resId: Int) {
        titleView.setText(resId)
    }

    var value: String?
        get() = valueView.text?.toString()
        set(value) {
            valueView.text = value
        }

    fun setValue(@StringRes resId: Int) {
        value = context.getString(resId)
    }

    fun setValue(value: CharSequence?) {
        valueView.text = value
    }

    /** Colours the title and the value, as a plain TextView's text colour would be set. */
    fun setColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
        valueView.setTextColor(color)
    }
}
