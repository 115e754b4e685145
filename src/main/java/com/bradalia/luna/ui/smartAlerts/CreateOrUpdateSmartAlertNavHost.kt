/*
 * Hosts a two-screen navigation flow for creating or editing a smart alert on one device. One
 * SmartAlertsViewModel, built from the device id and the given saved-state owner, is handed to
 * both destinations, so the event-selection screen and the main screen read and write the same
 * state. The flow opens on the create-or-update screen, and the caller gets control back only
 * through onFinish.
 */
package com.bradalia.luna.ui.smartAlerts

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.model.schedule.SmartAlert
import unnamed.EdgeToEdgeNavHost
import unnamed.ScreenViewTracker
import unnamed.SelectSmartAlertEventScreen
import unnamed.addComposable

@Composable
fun CreateOrUpdateSmartAlertNavHost(
    deviceId: String,
    alert: SmartAlert?,
    supportSchedule: Boolean,
    savedStateRegistryOwner: SavedStateRegistryOwner,
    navController: NavHostController = rememberNavController(),
    onFinish: () -> Unit,
) {
    val factory =
        SmartAlertsViewModel.Factory(
            deviceId = deviceId,
            owner = savedStateRegistryOwner,
        )
    // viewModel() returns the instance already held by the current ViewModelStoreOwner if there is
    // one, so the factory runs only on first creation and later recompositions reuse the same
    // model.
    val viewModel = viewModel<SmartAlertsViewModel>(factory = factory)

    // Keyed on Unit, so the passed alert, null included, is pushed into the view model once when
    // this composable enters composition; a later change to alert is not reapplied.
    LaunchedEffect(Unit) {
        viewModel.setSelectedSmartAlert(alert)
    }

    // startDestination must equal one of the route strings registered in addDestinations, or the
    // graph has no start screen.
    EdgeToEdgeNavHost(
        navController = navController,
        startDestination = "CreateOrUpdateSmartAlert",
        builder = {
            addDestinations(
                viewModel = viewModel,
                navController = navController,
                supportSchedule = supportSchedule,
                onFinish = onFinish,
                builder = this,
            )
        },
    )
}

/**
 * Registers both routes on the given builder, and each screen's lambda captures the shared view
 * model and navController.
 */
fun addDestinations(
    viewModel: SmartAlertsViewModel,
    navController: NavHostController,
    supportSchedule: Boolean,
    onFinish: () -> Unit,
    builder: NavGraphBuilder,
) {
    builder.addComposable("CreateOrUpdateSmartAlert") {
        ScreenViewTracker.trackScreenView(screenView = "create_or_update_smart_alert")
        // Back, save and delete all end the whole flow through onFinish instead of popping this
        // graph's back stack.
        CreateOrUpdateSmartAlertScreen(
            viewModel = viewModel,
            navEventChooser = navController,
            supportSchedule = supportSchedule,
            onNavigateBack = onFinish,
            onSave = onFinish,
            onDelete = onFinish,
        )
    }

    // Both back and done only pop to the previous entry, so whatever this screen wrote to the
    // shared view model stays visible to the main screen.
    builder.addComposable("SelectSmartAlertEvent") {
        ScreenViewTracker.trackScreenView(screenView = "select_smart_alert_event")
        SelectSmartAlertEventScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onDone = { navController.popBackStack() },
        )
    }
}
