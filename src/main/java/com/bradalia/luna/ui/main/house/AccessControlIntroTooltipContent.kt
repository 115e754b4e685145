/*
 * Shows the access-control intro tooltip for a HouseActivity and passes the dismiss type the
 * tooltip reports to the activity's overlay model, which hides the tooltip.
 */
package com.bradalia.luna.ui.main.house

import android.graphics.Rect
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

class AccessControlIntroTooltipContent(private val activity: HouseActivity) {
    @Composable
    fun AccessControlIntroTooltip(offset: Offset, onBoundsChanged: (Rect) -> Unit) {
        // Calls the three-argument overload and wraps the dismiss callback so each ScrimEvent
        // reaches the activity's overlayModel.
        AccessControlIntroTooltip(
            offset,
            onDismissTypeSelected = { scrimEvent ->
                onDismissTypeSelected(activity, scrimEvent)
            },
            onBoundsChanged
        )
    }

    private companion object {
        fun onDismissTypeSelected(activity: HouseActivity, dismissType: ScrimEvent) {
            activity.overlayModel.hideAccessControlIntroTooltip(dismissType)
        }
    }
}
