/*
 * Hosts the list of Matter networks for a device. It builds the list view model for this back
 * stack entry and applies any error handed back by the error screen. The screen's callbacks become
 * navigation: to the error screen with an optional network name, to a network's detail route, to
 * the setup activity, or to an external page.
 */
package com.bradalia.luna.ui.settings.matter.settings

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.ui.settings.matter.settings.networks.MatterNetworksViewModel
import com.bradalia.luna.ui.settings.matter.settings.networks.MatterNetworksScreen
import com.tallevo.device.core.model.DeviceId
import unnamed.DeviceVendor
import unnamed.MatterNetworkError
import unnamed.NavRoutes2
import unnamed.toNetworkData

internal class NetworksRoute(
    private val id: DeviceId,
    private val params: MatterSettingsFlowParams,
    private val controller: NavHostController,
    private val context: Context,
    private val onFinish: () -> Unit,
) {
    @Composable
    fun AnimatedVisibilityScope.NetworksContent(navBackStackEntry: NavBackStackEntry) {
        val viewModel: MatterNetworksViewModel = viewModel(
            factory = MatterNetworksViewModel.Factory(
                deviceId = id,
                owner = navBackStackEntry,
            )
        )

        // Handle retry from error screen
        val savedStateHandle = navBackStackEntry.savedStateHandle
        // The error screen's retry sets this key, and removing it here means it is handled once.
        val retryError = savedStateHandle.remove<MatterNetworkError>("retryAfterError")
        if (retryError != null) {
            viewModel.handleError(retryError)
        }

        // Only the Generic vendor flow marks the screen as being in the settings context.
        val isGeneric = params.flowType == DeviceVendor.Generic
        // Details navigation turns the tapped item into the network data that NetworkRoute decodes
        // from "network/{networkData}". openWebPage hands the URI to whichever activity handles
        // ACTION_VIEW.
        MatterNetworksScreen(
            viewModel = viewModel,
            isSettingsContext = isGeneric,
            navigateToError = { error, networkName ->
                controller.navigate(NavRoutes2.errorRoute(error, networkName))
            },
            navigateToNetworkDetails = { item ->
                controller.navigate(NavRoutes2.networkRoute(item.toNetworkData()))
            },
            navigateToMatterSetup = {
                startMatterSetup(
                    params = params,
                    context = context,
                    id = id,
                    onFinish = onFinish,
                )
            },
            openWebPage = { uri -> context.startActivity(Intent(Intent.ACTION_VIEW, uri)) },
            onFinish = onFinish,
        )
    }
}
