/*
 * Hosts the detail screen for one Matter network. It decodes the network passed in the route, if
 * any, as the view model's initial data, and applies an error handed back by the error screen. It
 * then routes the screen's callbacks to the error screen, the network list or the setup activity.
 */
package com.bradalia.luna.ui.settings.matter.settings

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkData
import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkScreen
import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkViewModel
import com.tallevo.device.core.model.DeviceId
import unnamed.MatterNetworkError
import unnamed.NavRoutes2
import unnamed.decodeParcelable

internal class NetworkRoute(
    private val id: DeviceId,
    private val params: MatterSettingsFlowParams,
    private val context: Context,
    private val onFinish: () -> Unit,
    private val controller: NavHostController
) {
    @Composable
    fun AnimatedVisibilityScope.NetworkContent(navBackStackEntry: NavBackStackEntry) {
        // Stays null when the entry has no arguments; when arguments exist, a missing or
        // undecodable networkData throws.
        var networkData: MatterNetworkData? = null
        navBackStackEntry.arguments?.let {
            val encoded = it.getString("networkData")
                ?: error("There is no value for key `networkData`")
            networkData = encoded.decodeParcelable(MatterNetworkData::class.java)
                ?: error("Unexpected null value")
        }
        // The factory is only used when no view model exists yet for this entry, so
        // initialNetworkData seeds it once and later compositions reuse it.
        val viewModel: MatterNetworkViewModel = viewModel(
            factory = MatterNetworkViewModel.Factory(
                deviceId = id,
                initialNetworkData = networkData,
                savedStateRegistryOwner = navBackStackEntry,
            )
        )
        // Handle retry from error screen
        val savedStateHandle = navBackStackEntry.savedStateHandle
        // remove reads and clears the key in one step, so a retry is handled once and not again on
        // recomposition.
        val retryError = savedStateHandle.remove<MatterNetworkError>("retryAfterError")
        if (retryError != null) {
            viewModel.handleError(retryError)
        }

        MatterNetworkScreen(
            viewModel = viewModel,
            navigateToError = { controller.navigate(NavRoutes2.errorRoute(it, networkData?.name)) },
            navigateToNetworkList = {
                if (networkData == null) {
                    // Without network data this screen was not opened from the list, so there may
                    // be no "networks" entry to pop to and the list is pushed; otherwise popping
                    // keeps the existing list entry.
                    controller.navigate("networks")
                } else {
                    controller.popBackStack("networks", inclusive = false)
                }
            },
            navigateToMatterSetup = {
                startMatterSetup(
                    params = params,
                    context = context,
                    id = id,
                    onFinish = onFinish,
                )
            }
        )
    }
}
