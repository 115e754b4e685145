/*
 * Holds a dismiss callback and passes it, with the offset and the bounds callback, to the
 * three-argument ConnectivityFeatureIntroTooltip composable.
 */
package com.bradalia.luna.ui.main.house

import android.graphics.Rect
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

class ConnectivityFeatureIntroTooltipContent(private val onDismiss: () -> Unit) {
    @Composable
    fun ConnectivityFeatureIntroTooltip(offset: Offset, onBoundsChanged: (Rect) -> Unit) {
        ConnectivityFeatureIntroTooltip(offset, onDismiss, onBoundsChanged)
    }
}
