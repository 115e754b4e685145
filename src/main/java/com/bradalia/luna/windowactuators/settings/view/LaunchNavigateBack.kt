/*
 * Wraps the hide, wait and pop sequence as a plain () -> Unit so it can be passed as a callback.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.bradalia.luna.windowactuators.settings.WADeviceSettingsActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.bradalia.luna.windowactuators.navroute.WADeviceSettingsRoute as WASettingsDestination
import unnamed.buildRoute

// Hides the sheet, waits 400 ms, then pops the back stack up to and including the device location screen.
internal class LaunchNavigateBack(
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val sheetVisibleState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once and the work runs later in scope, so cancelling that scope before
        // 400 ms pass skips the pop.
        scope.launch {
            sheetVisibleState.setSheetVisible(false)
            delay(400L)
            // inclusive = true removes the device-location entry as well; if no entry matches that
            // route, nothing is popped.
            navController.popBackStack(
                route = buildRoute(WADeviceSettingsActivity.baseRoute(), WASettingsDestination.DEVICE_LOCATION),
                inclusive = true,
            )
        }
    }
}
