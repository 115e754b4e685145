/*
 * Composable navigation destination for the Google Home requirements step of Matter setup. Content
 * builds the requirements view model from the flow params and the back-stack entry. It then
 * replays any pairing error left in that entry's saved state and renders the requirements screen.
 * Each screen callback is wrapped in remember, keyed on the values it captures, so one instance is
 * kept across recompositions. The callbacks go to the error destination, the Other app prepare
 * route or the skip prompt, or they pop the back stack.
 */
package com.bradalia.luna.ui.settings.matter.setup

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.ui.settings.matter.setup.requirements.googleHome.GoogleHomeMatterRequirementsScreen
import com.bradalia.luna.ui.settings.matter.setup.requirements.googleHome.GoogleHomeMatterRequirementsViewModel
import com.tallevo.device.core.model.DeviceId
import unnamed.AppSelection
import unnamed.DeviceVendor
import unnamed.MatterRoutes
import unnamed.PairingError

@Suppress("LongParameterList")
class GoogleHomeRequirementsDestination(
    private val params: MatterSetupFlowParams,
    private val deviceId: DeviceId,
    private val navController: NavHostController,
    private val context: Context,
    private val onFinish: () -> Unit,
    private val quitPromptVisible: MutableState<Boolean>,
) {
    @Composable
    fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) {
        Content(animatedVisibilityScope, navBackStackEntry)
    }

    @Composable
    fun Content(animatedVisibilityScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) {
        // Only the GoogleHome flow type has a factory here, so any other params.flowType throws
        // when this destination composes.
        val viewModelProviderFactory = when (params.flowType) {
            DeviceVendor.GoogleHome -> GoogleHomeMatterRequirementsViewModel.Factory(deviceId = deviceId, flowParams = params, savedStateRegistryOwner = navBackStackEntry)
            else -> {
                throw IllegalStateException("Unsupported")
            }
        }
        // The navBackStackEntry is given to the factory as its saved-state registry owner, so the
        // view model is built against that entry's saved state.
        val requirementsViewModel = viewModel<GoogleHomeMatterRequirementsViewModel>(factory = viewModelProviderFactory)

        // remove both reads and clears the key, so an error handed back by another destination
        // reaches handleError once, not on every recomposition.
        val retryAfterError = navBackStackEntry.savedStateHandle.remove<PairingError>("retryAfterError")
        if (retryAfterError != null) {
            requirementsViewModel.handleError(retryAfterError)
        }

        GoogleHomeMatterRequirementsScreen(
            viewModel = requirementsViewModel,
            origin = params.origin,
            navigateToError = remember(navController) { { error: PairingError -> navController.navigateToError(error) } },
            onConnectToGoogleHome = remember(context, navController) { ConnectToGoogleHomeRef(context, navController) },
            onConnectToAnotherApp = remember(navController) { { navController.navigateToOther() } },
            onSkipSetup = remember(navController) { { navController.navigateToSkipPrompt() } },
            onQuitSetup = remember(params, onFinish) { IntroQuitSetupRef(params, onFinish, quitPromptVisible) },
            onBack = remember(navController) { PopBackStackRef(navController) },
        )
    }

    /**
     * Errors and the Other app choice use route builders from MatterRoutes, while the skip prompt
     * uses the fixed route string skipPrompt.
     */
    companion object {
        private fun NavHostController.navigateToError(error: PairingError) = navigate(MatterRoutes.errorRoute(error))

        private fun NavHostController.navigateToOther() = navigate(MatterRoutes.prepareRoute(AppSelection.Other))

        private fun NavHostController.navigateToSkipPrompt() = navigate("skipPrompt")
    }
}
