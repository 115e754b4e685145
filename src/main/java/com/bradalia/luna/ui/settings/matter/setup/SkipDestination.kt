/*
 * Shows the skip step of Matter setup, which supports only the Google Home flow. It builds a
 * GoogleHomeSkipViewModel through a factory that gets the current back stack entry as its
 * saved-state owner. It hands the model any PairingError pending under "retryAfterError" once. The
 * done action pops back to "intro", close calls onClose, and quit goes through quitSetup with the
 * shared prompt state.
 */
package com.bradalia.luna.ui.settings.matter.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.ui.settings.matter.setup.skip.googleHome.GoogleHomeSkipScreen
import com.bradalia.luna.ui.settings.matter.setup.skip.googleHome.GoogleHomeSkipViewModel
import com.tallevo.device.core.model.DeviceId
import unnamed.DeviceVendor
import unnamed.MatterRoutes
import unnamed.PairingError

class SkipDestination(
    private val flowParams: MatterSetupFlowParams,
    private val deviceId: DeviceId,
    private val navController: NavHostController,
    private val onClose: () -> Unit,
    private val onQuit: () -> Unit,
    private val quitPromptVisible: MutableState<Boolean>
) {

    @Composable
    fun invoke(visibilityScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) {
        // Any flowType other than GoogleHome throws during composition. In the intro destination,
        // "skipPrompt" is reached only from the Google Home branch.
        when (flowParams.flowType) {
            DeviceVendor.GoogleHome -> {
                val viewModelFactory = GoogleHomeSkipViewModel.Factory(
                    deviceId = deviceId,
                    flowParams = flowParams,
                    savedStateRegistryOwner = navBackStackEntry
                )

                val model = viewModel<GoogleHomeSkipViewModel>(factory = viewModelFactory)
                // Consumes the stored error so it is delivered once, not on every recomposition.
                navBackStackEntry.savedStateHandle.remove<PairingError>("retryAfterError")?.let { error ->
                    model.onError(error)
                }
                GoogleHomeSkipScreen(
                    pairingModel = model,
                    navigateToErrorScreen = { error -> navigateToError(navController, error) },
                    doneClick = { popToIntro(navController) },
                    closeClick = onClose,
                    quitSetupClick = { quitSetup(flowParams, onQuit, quitPromptVisible) }
                )
            }

            else -> {
                throw IllegalStateException("Unsupported")
            }
        }
    }

    companion object {
        private fun navigateToError(navController: NavHostController, error: PairingError) {
            navController.navigate(MatterRoutes.errorRoute(error))
        }

        private fun popToIntro(navController: NavHostController) {
            // With inclusive set to false, this removes every entry above "intro" and leaves intro
            // on top. If "intro" is not on the stack, popBackStack returns false and nothing
            // changes.
            navController.popBackStack("intro", false)
        }
    }
}
