/*
 * Hosts a two-route Compose navigation graph that shows a lock's entry code and, on failure, an
 * error screen. The code screen builds its view model from the lock, user and credential. The code
 * screen reports an error through onError, which navigates to "error/{errorType}". For a network
 * failure, retry pops back via popBackStackWithResult, setting the ErrorType under
 * "RESULT_RETRY_AFTER_ERROR", the key the code screen reads from its own saved state before it
 * reloads.
 */
package com.bradalia.luna.ui.accessControl.displayEntryCode

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.accessControl.model.Credential
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import unnamed.EdgeToEdgeNavHost
import unnamed.ErrorRoutes
import unnamed.ErrorType
import unnamed.NoNetworkErrorScreen
import unnamed.addComposable
import unnamed.popBackStackWithResult
import unnamed.requireString

@Composable
fun AccessControlDisplayEntryCodeNavHost(onNavigateBack: () -> Unit, lockId: DeviceId, userId: UserId, lockName: String, credential: Credential?, controller: NavHostController = rememberNavController()) {
    // Callers may pass their own controller; otherwise one is remembered for this composition.
    EdgeToEdgeNavHost(navController = controller, startDestination = "displayEntryCode", modifier = Modifier.fillMaxSize(), builder = { addDisplayEntryCodeGraph(lockId, userId, credential, lockName, controller, onNavigateBack) })
}

private fun NavGraphBuilder.addDisplayEntryCodeGraph(lockId: DeviceId, userId: UserId, credential: Credential?, lockName: String, controller: NavHostController, onNavigateBack: () -> Unit) {
    addComposable(route = "displayEntryCode") { navBackStackEntry ->
        val displayEntryCodeViewModel = viewModel<AccessControlDisplayEntryCodeViewModel>(
            factory = AccessControlDisplayEntryCodeViewModel.Factory(lockId, userId, credential, owner = navBackStackEntry)
        )
        // A retry requested from the error screen reloads the entry code
        if (navBackStackEntry.savedStateHandle.remove<ErrorType>("RESULT_RETRY_AFTER_ERROR") != null) { displayEntryCodeViewModel.loadEntryCode() }
        AccessControlDisplayEntryCodeScreen(
            displayEntryCodeViewModel,
            lockName,
            onError = { errorType -> controller.navigate(ErrorRoutes.errorRoute(errorType)) },
            onNavigateBack = onNavigateBack
        )
    }
    addComposable(route = "error/{errorType}") { navBackStackEntry ->
        val errorType = checkNotNull(navBackStackEntry.arguments) { "arguments is null" }.requireString("errorType").let { ErrorType.valueOf(it) }
        when (errorType) {
            ErrorType.NETWORK_CONNECTIVITY_FAILURE -> {
                NoNetworkErrorScreen(
                    onRetry = {
                        controller.popBackStackWithResult {
                            set("RESULT_RETRY_AFTER_ERROR", errorType)
                        }
                    },
                    onClose = onNavigateBack,
                    onBack = onNavigateBack
                )
            }
            else -> {} // the view model fails with NETWORK_CONNECTIVITY_FAILURE only
        }
    }
}
