/*
 * Shows the intro step of Matter setup, picking the Google Home screen or the generic screen from
 * flowParams.flowType. Each branch builds its view model through a factory that gets the current
 * back stack entry as its saved-state owner. It then hands the model any PairingError left under
 * "retryAfterError" in that entry's saved state. Finally it wires the screen's callbacks to the
 * navigation and link helpers in the companion object. Quitting goes through quitSetup with the
 * shared quitPromptVisible state. Back or finish calls onClose.
 */
package com.bradalia.luna.ui.settings.matter.setup

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import com.bradalia.luna.ui.settings.matter.setup.intro.generic.GenericMatterIntroScreen
import com.bradalia.luna.ui.settings.matter.setup.intro.generic.MatterIntroViewModel
import com.bradalia.luna.ui.settings.matter.setup.intro.googleHome.GoogleHomeMatterIntroScreen
import com.bradalia.luna.ui.settings.matter.setup.intro.googleHome.GoogleHomeMatterIntroViewModel
import com.tallevo.device.core.model.DeviceId
import unnamed.DeviceVendor
import unnamed.MatterRoutes
import unnamed.PairingError

class MatterIntroDestination(
    private val flowParams: MatterSetupFlowParams,
    private val deviceId: DeviceId,
    private val navController: NavHostController,
    private val context: Context,
    private val onQuit: () -> Unit,
    private val onClose: () -> Unit,
    private val quitPromptVisible: MutableState<Boolean>
) {

    @Composable
    fun invoke(visibilityScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) {
        // Only DeviceVendor.GoogleHome gets the Google Home screen. Every other flowType value
        // falls through to the generic branch.
        when (flowParams.flowType) {
            DeviceVendor.GoogleHome -> {
                val viewModelFactory = GoogleHomeMatterIntroViewModel.Factory(
                    deviceId = deviceId,
                    flowParams = flowParams,
                    savedStateRegistryOwner = navBackStackEntry
                )

                // viewModel() gives back the instance already held by the current
                // ViewModelStoreOwner, so the factory runs only when no instance exists yet.
                val model = viewModel<GoogleHomeMatterIntroViewModel>(factory = viewModelFactory)
                // remove() reads the key and clears it in one step, so an error stored here by a
                // later screen reaches the model once. Later recompositions then find null and
                // skip the callback.
                navBackStackEntry.savedStateHandle.remove<PairingError>("retryAfterError")?.let { error ->
                    model.onError(error)
                }
                // Continue navigates to "requirements" and skip to "skipPrompt". Quit goes through
                // quitSetup, and back calls onClose directly.
                GoogleHomeMatterIntroScreen(
                    model = model,
                    origin = flowParams.origin,
                    navigateToError = { error -> navigateToGoogleHomeError(navController, error) },
                    openWebPage = { url -> openLinkGoogleHome(context, url) },
                    onContinue = { navigateToRequirements(navController) },
                    onSkipSetup = { navigateToSkipPrompt(navController) },
                    onQuitSetup = { quitSetup(flowParams, onQuit, quitPromptVisible) },
                    onBack = onClose
                )
            }

            else -> {
                // Unlike the Google Home factory, this one is not given flowParams.
                val viewModelFactory = MatterIntroViewModel.Factory(
                    deviceId = deviceId,
                    savedStateRegistryOwner = navBackStackEntry
                )

                val model = viewModel<MatterIntroViewModel>(factory = viewModelFactory)
                // Same one-time handoff of a stored PairingError, here passed to handleError.
                navBackStackEntry.savedStateHandle.remove<PairingError>("retryAfterError")?.let { error ->
                    model.handleError(error)
                }
                // The generic screen has no skip or quit hooks. It moves forward by navigating to
                // the connect route with its MatterConnectData, and finishing calls onClose.
                GenericMatterIntroScreen(
                    viewModel = model,
                    navigateToError = { error -> navigateToGenericError(navController, error) },
                    navigateToConnect = { connectData -> navigateToConnect(navController, connectData) },
                    openWebPage = { url -> openLinkGeneric(context, url) },
                    onFinish = onClose
                )
            }
        }
    }

    companion object {
        /**
         * Both the Google Home and generic variants build the same route through
         * MatterRoutes.errorRoute.
         */
        private fun navigateToGoogleHomeError(navController: NavHostController, error: PairingError) {
            navController.navigate(MatterRoutes.errorRoute(error))
        }

        private fun navigateToGenericError(navController: NavHostController, error: PairingError) {
            navController.navigate(MatterRoutes.errorRoute(error))
        }

        private fun navigateToConnect(navController: NavHostController, connectData: MatterConnectData) {
            navController.navigate(MatterRoutes.connectRoute(connectData))
        }

        /**
         * ACTION_VIEW asks the system for an app that can display the given URI.
         */
        private fun openLinkGeneric(context: Context, url: Uri) {
            val intent = Intent(Intent.ACTION_VIEW, url)
            context.startActivity(intent)
        }

        private fun openLinkGoogleHome(context: Context, url: Uri) {
            val intent = Intent(Intent.ACTION_VIEW, url)
            context.startActivity(intent)
        }

        /**
         * "requirements" and "skipPrompt" are literal route strings and must match routes
         * registered in the enclosing nav graph.
         */
        private fun navigateToRequirements(navController: NavHostController) {
            navController.navigate("requirements")
        }

        private fun navigateToSkipPrompt(navController: NavHostController) {
            navController.navigate("skipPrompt")
        }
    }
}
