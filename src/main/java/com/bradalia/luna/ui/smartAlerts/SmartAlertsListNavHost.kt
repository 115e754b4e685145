/*
 * Builds the smart-alerts navigation graph. One view model, created from the device id, is handed
 * to a single "SmartAlertsList" destination, which is also the start destination.
 */
package com.bradalia.luna.ui.smartAlerts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.SavedStateRegistryOwner
import unnamed.EdgeToEdgeNavHost
import unnamed.addComposable

@Composable
fun SmartAlertsListNavHost(
    deviceId: String,
    savedStateRegistryOwner: SavedStateRegistryOwner,
    navHostController: NavHostController = rememberNavController(),
    context: Context,
    onFinish: () -> Unit
) {
    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so the
    // factory runs only when none exists yet, and a later deviceId in the same owner does not
    // rebuild it.
    val viewModel = viewModel<SmartAlertsListViewModel>(
        factory = SmartAlertsListViewModel.Factory(
            deviceId = deviceId,
            savedStateRegistryOwner = savedStateRegistryOwner
        )
    )
    EdgeToEdgeNavHost(
        navController = navHostController,
        startDestination = "SmartAlertsList"
    ) {
        addSmartAlertsListDestination(viewModel, context, deviceId, onFinish, this)
    }
}

/**
 * Takes the NavGraphBuilder as a parameter, so any graph builder can register this route. The
 * route string must match startDestination for the list to open first.
 */
fun addSmartAlertsListDestination(
    viewModel: SmartAlertsListViewModel,
    context: Context,
    deviceId: String,
    finish: () -> Unit,
    builder: NavGraphBuilder,
) =
    builder.addComposable("SmartAlertsList") {
        // A new route object is built each time this destination composes. It keeps no state
        // beyond its constructor arguments.
        SmartAlertsListRoute(viewModel, context, deviceId, finish).Content(this, it)
    }
