/*
 * Turns the compatible-locks view model's state into navigation. A successful lookup copies the
 * locks into the view model and opens ExistingLocksRoute, while a failure or an empty result opens
 * NewLockRoute.
 */
package com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

@Composable
fun ModuleCompatibleLockHandler(
    viewModel: ModuleCompatibleLocksViewModel,
    navController: NavController = rememberNavController(),
) {

    val viewState = viewModel.observeViewState().observeAsState()


    // The effect is keyed on the state value, so it reruns only when a new state arrives. A null
    // or InvalidSerialNumber state does nothing.
    LaunchedEffect(viewState.value) {
        when (viewState.value) {

            is ModuleCompatibleLocksViewModel.ViewState.ApiSuccess -> {
                viewModel.addCompatibleLocks((viewState.value as ModuleCompatibleLocksViewModel.ViewState.ApiSuccess).compatibleLocksList)
                navController.navigate("ExistingLocksRoute")
            }

            is ModuleCompatibleLocksViewModel.ViewState.ApiFailed,
            ModuleCompatibleLocksViewModel.ViewState.NoLocks -> {
                navController.navigate("NewLockRoute")
            }

            else -> {
            }
        }
    }
}
