/*
 * Composable navigation destination for the Matter prepare step, chosen by the appSelection route
 * argument. Content checks that argument and sets the shared skip-prompt state from it. It then
 * builds the prepare view model, replays any pairing error left in the back-stack entry's saved
 * state and renders the prepare screen. Navigation callbacks are remembered for the values they
 * capture. Moving on to connect replaces this destination with the connect route, and a finished
 * connection is passed to OnConnectedToMatterAction.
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
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import com.bradalia.luna.ui.settings.matter.setup.prepare.MatterPrepareScreen
import com.bradalia.luna.ui.settings.matter.setup.prepare.MatterPrepareViewModel
import com.bradalia.luna.utils.popAndNavigate
import com.tallevo.device.core.model.DeviceId
import unnamed.AppSelection
import unnamed.MatterRoutes
import unnamed.PairingError
import unnamed.decodeEnum

internal class MatterPrepareDestination(
    private val deviceId: DeviceId,
    private val params: MatterSetupFlowParams,
    private val navController: NavHostController,
    private val context: Context,
    private val onFinish: () -> Unit,
    private val showSkipPrompt: MutableState<Boolean?>,
) {
    @Composable
    fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) {
        Content(animatedVisibilityScope, navBackStackEntry)
    }

    @Composable
    fun Content(animatedVisibilityScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) {
        // Missing arguments or a missing appSelection string fail at once with
        // IllegalStateException from checkNotNull.
        val arguments = checkNotNull(navBackStackEntry.arguments) { "arguments is null" }
        val appSelectionName = checkNotNull(arguments.getString("appSelection")) { "There is no value for key `appSelection`" }
        // A null result from decodeEnum also throws, so this screen never runs without a
        // valid AppSelection.
        val appSelection = appSelectionName.decodeEnum(AppSelection::class.java)
            ?: throw IllegalStateException("Unexpected null value")
        // The when has no else branch, so it must cover every AppSelection. GoogleHome gives true
        // and Other gives null; for example, an appSelection of Other clears the prompt flag.
        val showSkipPromptValue = when (appSelection) {
            AppSelection.GoogleHome -> true
            AppSelection.Other -> null
        }
        // This is assigned during composition, so the shared state follows the route argument each
        // time Content composes.
        showSkipPrompt.value = showSkipPromptValue
        val viewModelProviderFactory = MatterPrepareViewModel.Factory(deviceId = deviceId, savedStateRegistryOwner = navBackStackEntry)
        val matterPrepareViewModel = viewModel<MatterPrepareViewModel>(factory = viewModelProviderFactory)

        // Taking the error out with remove means onError sees each returned error once, not again
        // on later recompositions.
        val retryAfterError = navBackStackEntry.savedStateHandle.remove<PairingError>("retryAfterError")
        if (retryAfterError != null) {
            matterPrepareViewModel.onError(retryAfterError)
        }

        MatterPrepareScreen(
            viewModel = matterPrepareViewModel,
            appSelection = appSelection,
            origin = params.origin,
            navigateToError = remember(navController) { { error: PairingError -> navController.navigateToError(error) } },
            navigateToConnect = remember(navController) {
                { data: MatterConnectData ->
                    navController.navigateToConnected(data)
                }
            },
            onConnected = remember(params, navController, context, deviceId, onFinish) {
                // The keys list every value the action captures, so a new action is built whenever
                // any of them changes.
                OnConnectedToMatterAction(
                    params = params,
                    navController = navController,
                    context = context,
                    deviceId = deviceId,
                    onFinish = onFinish,
                )
            },
            onBack = remember(navController) { PopBackStackReference(navController) },
        )
    }

    companion object {
        /**
         * Errors push a new route on top of this one, while connect data goes through
         * popAndNavigate instead.
         */
        private fun NavHostController.navigateToError(error: PairingError) = navigate(MatterRoutes.errorRoute(error))

        private fun NavHostController.navigateToConnected(data: MatterConnectData) {
            popAndNavigate(MatterRoutes.connectRoute(data))
        }
    }
}
