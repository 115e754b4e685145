/*
 * Builds the setup-complete step. It first requires the flow to be marked ready, then creates a
 * complete-screen view model tied to the back-stack entry's saved state. It then shows the
 * complete screen, with continue wired to onComplete and quit wired to a CompleteQuitSetupAction.
 */
package com.bradalia.luna.ui.settings.matter.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.bradalia.luna.ui.settings.matter.setup.complete.MatterFabricData
import com.bradalia.luna.ui.settings.matter.setup.complete.MatterSetupCompleteScreen
import com.bradalia.luna.ui.settings.matter.setup.complete.MatterSetupCompleteViewModel
import com.tallevo.device.core.model.DeviceId

@Composable
fun MatterCompleteDestination(
    scope: AnimatedVisibilityScope,
    navBackStackEntry: NavBackStackEntry,
    deviceId: DeviceId,
    onComplete: () -> Unit,
    flowParams: MatterSetupFlowParams,
    onQuit: () -> Unit,
    readyState: MutableState<Boolean?>,
    skipPromptVisible: MutableState<Boolean>,
) {
    // Only a value of exactly true passes; false or null throws IllegalStateException.
    check(readyState.value == true) { "Unsupported" }

    val fabricData = MatterFabricData.create()
    // viewModel uses this factory only when no model exists yet for the current owner, so later
    // recompositions reuse the first instance and its fabric data.
    val viewModelFactory =
        MatterSetupCompleteViewModel.Factory(
            deviceId = deviceId,
            fabricData = fabricData,
            savedStateRegistryOwner = navBackStackEntry,
        )
    val setupCompleteViewModel: MatterSetupCompleteViewModel =
        viewModel(factory = viewModelFactory)

    MatterSetupCompleteScreen(
        viewModel = setupCompleteViewModel,
        onContinue = onComplete,
        onQuitSetup = CompleteQuitSetupAction(
            flowParams = flowParams,
            onQuit = onQuit,
            skipPromptVisible = skipPromptVisible,
        ),
    )
}
