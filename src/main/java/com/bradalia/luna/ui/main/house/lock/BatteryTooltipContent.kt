/*
 * Renders the battery education tooltip at the given offset and, when it is dismissed, asks the
 * lock fragment's view model to refresh its connection.
 */
package com.bradalia.luna.ui.main.house.lock

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

internal class BatteryTooltipContent(
    private val lockFragment: LockFragmentK,
) {
    @Composable
    fun BatteryContent(batteryHeight: Offset) =
        BatteryEducationFlowTooltip(batteryHeight, ::onTooltipDismiss)

    fun onTooltipDismiss() = LockFragmentK.getLockViewModelFor(lockFragment).refreshConnection()
}
