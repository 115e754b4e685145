package com.bradalia.luna.commons.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A group of settings rows, laid out one under another. */
class TitledViewGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
