/*
 * Builds the navigation flow for a shared-use-cases section. A host picks its first screen from
 * the view model's device list, then registers routes for camera selection, user selection and
 * connected devices, all sharing one view model. Screens move between routes through small helpers
 * that call navigate with the same route strings the graph registers, so a renamed route must
 * change in both places.
 */
package unnamed

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel

/**
 * The opt-in covers the experimental animation API that AnimatedNavHost uses.
 */
@OptIn(androidx.compose.animation.ExperimentalAnimationApi::class)
@Composable
fun SharedUseCasesNavHost(
    sharedUseCasesViewModel: SharedUseCasesViewModel,
    sectionTitleRes: Int,
    @StringRes breadcrumbTitleRes: Int,
    @StringRes mapInstructionsRes: Int,
    onNavigateUpSharedUseCases: () -> Unit
) {
    // rememberNavController keeps one controller across recompositions, and every route helper and
    // back handler below acts on it.
    val navController = rememberNavController()
    // With two devices in the list, the flow opens on connected devices with no entry beneath it.
    // With an empty list, it starts at camera selection.
    val startDestination = if (sharedUseCasesViewModel.deviceList.isNotEmpty()) "ROUTE_CONNECTED_DEVICES" else "ROUTE_SELECT_CAMERAS"
    // The builder lambda runs with a NavGraphBuilder receiver, which is handed on as this.
    AnimatedNavHost(
        navController,
        startDestination,
        builder = {
            addNavGraphRoutes(
                sharedUseCasesViewModel,
                sectionTitleRes,
                onNavigateUpSharedUseCases,
                navController,
                breadcrumbTitleRes,
                mapInstructionsRes,
                this
            )
        }
    )
}

fun addNavGraphRoutes(
    sharedUseCasesViewModel: SharedUseCasesViewModel,
    sectionTitleRes: Int,
    onNavigateUpSharedUseCases: () -> Unit,
    navController: NavHostController,
    breadcrumbTitleRes: Int,
    mapInstructionsRes: Int,
    navGraphBuilder: NavGraphBuilder
) {
    navGraphBuilder.addComposable("ROUTE_SELECT_CAMERAS") {
        // The camera screen's own form: the top-level choice of one camera (withTitle), the
        // section's instructions (whichFix).
        SelectCamerasScreen(
            viewModel = sharedUseCasesViewModel,
            withTitle = true,
            whichFix = sectionTitleRes,
            onBackPressed = onNavigateUpSharedUseCases,
            onConnectSuccess = {
                navigateToSelectUsers(
                    sectionTitleRes,
                    navController
                )
            }
        )
    }
    // The user names and the instructions resource are fixed here rather than read from the view
    // model. Back pops one entry, while finishActivity leaves the whole flow.
    navGraphBuilder.addComposable("ROUTE_SELECT_USERS") {
        SelectUsersScreen(
            viewModel = sharedUseCasesViewModel,
            users = listOf("Nanny", "Nanny 2", "Delivery Service"),
            instructions = stringResource(2132020877),
            onBackPressed = { navController.popBackStack() },
            finishActivity = onNavigateUpSharedUseCases,
            onConnect = {
                navigateToConnectedDevices(
                    navController
                )
            }
        )
    }
    // Disconnect only clears the view model's list; nothing here navigates away afterwards.
    navGraphBuilder.addComposable("ROUTE_CONNECTED_DEVICES") {
        // The screen's own form: the view model's connected devices, the section's instructions,
        // the connected banner when reached from the connect step; disconnect clears them.
        ConnectedDevicesScreen(
            connectedDevices = sharedUseCasesViewModel.deviceList,
            disconnectDevicesInstructions = stringResource(sharedUseCasesViewModel.mapInstructionsResource(breadcrumbTitleRes)),
            disconnectDevicesDialogContent = stringResource(mapInstructionsRes),
            color = AppTheme.colors.positiveContent.toArgb(),
            showBanner = navController.previousBackStackEntry != null,
            onBackPressed = onNavigateUpSharedUseCases,
            onEdit = { navigateToSelectCameras(navController) },
            onDisconnect = sharedUseCasesViewModel::clearDevices
        )
    }
}

private fun navigateToSelectUsers(
    sectionTitleRes: Int,
    navController: NavHostController
) {
    // Only one section continues on to user selection
    if (sectionTitleRes == 2132020848) {
        navController.navigate("ROUTE_SELECT_USERS")
    }
}

private fun navigateToConnectedDevices(navController: NavHostController) {
    navController.navigate("ROUTE_CONNECTED_DEVICES")
}

/**
 * navigate pushes a new camera entry on top of connected devices rather than returning to an
 * earlier one. Each edit-and-connect round therefore adds entries to the back stack.
 */
private fun navigateToSelectCameras(navController: NavHostController) {
    navController.navigate("ROUTE_SELECT_CAMERAS")
}
