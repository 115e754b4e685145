/*
 * Hosts the connect step of Matter setup. It reads the encoded connect data from the navigation
 * arguments, picks up any pairing error left for a retry, and renders the connect screen. Errors
 * navigate to the error route, and choosing an app records in readyState whether that app is
 * Google Home. Connecting hands off to OnConnectedToMatterConnectAction, and back pops through
 * ConnectPopBackStackReference.
 */
package com.bradalia.luna.ui.settings.matter.setup

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterAppData
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectScreen
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectViewModel
import com.tallevo.device.core.model.DeviceId
import unnamed.DeviceType
import unnamed.MatterConnectContentParams
import unnamed.MatterRoutes
import unnamed.PairingError
import unnamed.decodeParcelable

@Composable
fun MatterConnectDestination(
    scope: AnimatedVisibilityScope,
    navBackStackEntry: NavBackStackEntry,
    deviceId: DeviceId,
    deviceType: DeviceType,
    params: MatterSetupFlowParams,
    navController: NavHostController,
    readyState: MutableState<Boolean?>,
    context: Context,
    onQuit: () -> Unit,
) {
    // Fails fast with IllegalStateException if the entry was opened without arguments.
    val arguments = checkNotNull(navBackStackEntry.arguments) {
        "arguments is null"
    }

    val viewModelFactory =
        MatterConnectViewModel.Factory(
            deviceId = deviceId,
            savedStateRegistryOwner = navBackStackEntry,
        )
    val connectViewModel: MatterConnectViewModel = viewModel(factory = viewModelFactory)
    // Removing the key consumes the error, so a retry error reaches the view model once rather
    // than on every recomposition; when the key is absent, nothing is called.
    navBackStackEntry.savedStateHandle
        .remove<PairingError>("retryAfterError")
        ?.let(connectViewModel::handlePairingError)

    val encodedConnectData = checkNotNull(arguments.getString("connectData")) {
        "There is no value for key `connectData`"
    }
    // A missing connectData key or a null decode result both throw IllegalStateException.
    val connectData = checkNotNull(encodedConnectData.decodeParcelable(MatterConnectData::class.java)) {
        "Unexpected null value"
    }

    MatterConnectScreen(
        viewModel = connectViewModel,
        matterData = connectData,
        contentParams = MatterConnectContentParams.create(deviceType, params.flowType),
        // Error handling
        navigateToError = { error ->
            navigateToError(
                navController = navController,
                error = error,
            )
        },
        onAppSelected = { appData: MatterAppData ->
            onAppDataLoaded(readyState, appData)
        },
        onConnected =
            OnConnectedToMatterConnectAction(
                params = params,
                navController = navController,
                context = context,
                deviceId = deviceId,
                onFinish = onQuit,
            ),
        onBack = ConnectPopBackStackReference(navController),
    )
}

private fun navigateToError(
    navController: NavHostController,
    error: PairingError,
) {
    navController.navigate(
        MatterRoutes.errorRoute(error),
    )
}

/**
 * Writes the app's isGoogleHome flag straight into the shared state, replacing any earlier value.
 */
private fun onAppDataLoaded(readyState: MutableState<Boolean?>, appData: MatterAppData) {
    readyState.value = appData.isGoogleHome
}
