/*
 * Forwards each enabled-state change to TooltipUtils.showTooltipWithOutsideDismiss, passing the
 * given views, a content lambda that delegates to BatteryTooltipContent, and a callback that
 * refreshes the connection on the lock view model for the fragment.
 */
package com.bradalia.luna.ui.main.house.lock

import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView

internal class BatteryTooltipCollector(
    private val root: LinearLayout,
    private val dismissTouchView: TextView,
    private val composeView: ComposeView,
    private val lockFragment: LockFragmentK,
) {
    private val composeDelegate = BatteryTooltipContent(lockFragment)

    /**
     * The offset the helper supplies is handed unchanged to composeDelegate, a single instance
     * created with the collector and reused for every call.
     */
    suspend fun onEnabledChanged(enabled: Boolean) {
        TooltipUtils.showTooltipWithOutsideDismiss(
            root = root,
            dismissTouchView = dismissTouchView,
            composeView = composeView,
            enabled = enabled,
            onRefreshConnection = ::dismissTooltip,
            composeDelegate = { offset -> composeDelegate.BatteryContent(offset) }
        )
    }

    private fun dismissTooltip() = LockFragmentK.getLockViewModelFor(lockFragment).refreshConnection()
}
