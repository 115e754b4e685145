/*
 * Hosts the locking schedule flow for one lock as a navigation graph with intro, permissions,
 * schedule and error destinations, each building its view model from lockId and its own back stack
 * entry. Intro and permissions move on to the schedule through popAndNavigate, and removing a
 * schedule goes back to permissions the same way. Errors are pushed with a plain navigate so they
 * sit above the screen that raised them. Retrying pops the error screen and leaves the error under
 * the "retryAfterError" saved-state key, which the destination below then consumes to recover.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.read
import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewModel
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroScreen
import com.bradalia.luna.ui.settings.lockingSchedule.screen.permission.LockingSchedulePermissionScreen
import com.bradalia.luna.ui.settings.lockingSchedule.screen.permission.LockingSchedulePermissionViewModel
import com.bradalia.luna.ui.settings.lockingSchedule.screen.schedule.LockingScheduleItemScreen
import com.bradalia.luna.ui.settings.lockingSchedule.screen.schedule.LockingScheduleItemViewModel
import com.bradalia.luna.utils.popAndNavigate
import com.tallevo.device.core.model.DeviceId

/**
 * The caller may pass its own controller; otherwise one is remembered across recompositions.
 * onFinish is the single exit shared by every destination.
 */
@Composable
fun LockingScheduleNavHost(
    lockId: DeviceId,
    controller: NavHostController = rememberNavController(),
    onFinish: () -> Unit,
) {
    EdgeToEdgeNavHost(
        navController = controller,
        startDestination = "intro?forceShowIntro={forceShowIntro}",
    ) {
        addComposable("intro?forceShowIntro={forceShowIntro}") { backStackEntry ->
            val viewModel: LockingScheduleIntroViewModel = viewModel(
                factory = LockingScheduleIntroViewModel.Factory(lockId, savedStateRegistryOwner = backStackEntry),
            )
            // A null arguments bundle yields false instead of failing.
            val forceShowIntro = backStackEntry.arguments?.read { getBoolean("forceShowIntro") } ?: false
            // remove, not get, consumes the error once; reading it without removing would call
            // showError again on every recomposition of this destination.
            backStackEntry.savedStateHandle.remove<LockingScheduleError>("retryAfterError")?.let { retryAfterError ->
                viewModel.showError(retryAfterError)
            }
            LockingScheduleIntroScreen(
                resetOnInitialState = forceShowIntro,
                viewModel = viewModel,
                navigateToPermissions = { controller.navigateToPermissions() },
                navigateToSchedules = { controller.navigateToSchedule(it) },
                navigateToError = { controller.navigateToError(it) },
                onFinish = onFinish
            )
        }
        addComposable("permissions") { backStackEntry ->
            val viewModel: LockingSchedulePermissionViewModel = viewModel(
                factory = LockingSchedulePermissionViewModel.Factory(lockId, savedStateRegistryOwner = backStackEntry),
            )
            // Same one-shot hand-off as the intro, but the permission view model receives it
            // through setError.
            backStackEntry.savedStateHandle.remove<LockingScheduleError>("retryAfterError")?.let { retryAfterError ->
                viewModel.setError(retryAfterError)
            }

            LockingSchedulePermissionScreen(
                viewModel = viewModel,
                navigateToSchedules = { controller.navigateToSchedule(it) },
                navigateToError = { controller.navigateToError(it) },
                onFinish = onFinish
            )
        }
        addComposable("schedule?device={googleHomeDeviceId}") { backStackEntry ->
            val googleHomeDeviceId = GoogleDeviceId(checkNotNull(backStackEntry.arguments) { "arguments is null" }.read { getString("googleHomeDeviceId") })
            val viewModel: LockingScheduleItemViewModel = viewModel(
                factory = LockingScheduleItemViewModel.Factory(lockId, googleHomeDeviceId, savedStateRegistryOwner = backStackEntry)
            )
            // On this screen a returned error goes straight to retry rather than being shown.
            backStackEntry.savedStateHandle.remove<LockingScheduleError>("retryAfterError")?.let { retryAfterError ->
                viewModel.retry(retryAfterError)
            }
            LockingScheduleItemScreen(
                viewModel = viewModel,
                onScheduleRemoved = { controller.navigateToPermissions() },
                navigateToError = { controller.navigateToError(it) },
                onBack = onFinish
            )
        }
        addComposable("error/{errorType}") { backStackEntry ->
            val errorType = checkNotNull(backStackEntry.arguments) { "arguments is null" }.read { getString("errorType") }.let { LockingScheduleError.valueOf(it) }
            val errorMessage = errorType.formatMessage()
            LockingScheduleErrorScreen(errorMessage, { controller.popBackWithError(errorType) }, onFinish)
        }
    }
}

private fun NavHostController.navigateToPermissions() {
    popAndNavigate(route = "permissions")
}

private fun NavHostController.navigateToSchedule(deviceId: GoogleDeviceId) {
    popAndNavigate(route = NavigationRoutes.scheduleRoute(deviceId))
}

private fun NavHostController.navigateToError(error: LockingScheduleError) {
    // Plain navigate keeps the current screen beneath the error screen, which popBackWithError
    // relies on to return to it.
    navigate(route = NavigationRoutes.errorRoute(error))
}

// Pops the error screen and hands the error back to the previous screen so it can retry.
private fun NavHostController.popBackWithError(error: LockingScheduleError) {
    popBackStackWithResult { setRetryError(error) }
}

/**
 * This key must match the "retryAfterError" string the three destinations remove; renaming it in
 * only one place means the retry is never picked up there.
 */
private fun SavedStateHandle.setRetryError(error: LockingScheduleError) {
    set("retryAfterError", error)
}
