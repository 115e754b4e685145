package com.bradalia.luna.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button that can look disabled while it stays enabled: its clicks still arrive (the works-with
 * screen's setup button explains why setup is unavailable when tapped). Looking disabled dims it.
 */
class ButtonThatCanLookDisabled @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle,
) : AppCompatButton(context, attrs, defStyleAttr) {

    var isLooksDisabled: Boolean = false
        set(value) {
            field = value
            alpha = if (value) DISABLED_ALPHA else 1f
        }

    private companion object {
        const val DISABLED_ALPHA = 0.4f
    }
}
