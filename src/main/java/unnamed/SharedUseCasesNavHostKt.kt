package unnamed

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel

@OptIn(androidx.compose.animation.ExperimentalAnimationApi::class)
@Composable
fun SharedUseCasesNavHost(
    sharedUseCasesViewModel: SharedUseCasesViewModel,
    sectionTitleRes: Int,
    @StringRes breadcrumbTitleRes: Int,
    @StringRes mapInstructionsRes: Int,
    onNavigateUpSharedUseCases: () -> Unit
) {
    val navController = rememberNavController()
    // This same fixed list is what the connected-devices route shows, whatever the view model
    // holds.
    val mockDevices = listOf(
        SharedUseCaseItems.getSiren(),
        SharedUseCaseItems.getDoorContact().toDoorContact(),
        SharedUseCaseItems.getSmokeSensor().toSmokeSensor(),
        SharedUseCaseItems.getButton().toButton()
    )
    // Users with any use case already configured start on the device list; everyone else starts at
    // camera selection.
    val startDestination = if (sharedUseCasesViewModel.isAnyUseCaseConfigured()) "ROUTE_CONNECTED_DEVICES" else "ROUTE_SELECT_CAMERAS"
    AnimatedNavHost(
        navController,
        startDestination,
        builder = {
            addNavGraphRoutes(
                sharedUseCasesViewModel,
                breadcrumbTitleRes,
                onNavigateUpSharedUseCases,
                navController,
                mockDevices,
                mapInstructionsRes,
                sectionTitleRes,
                this
            )
        }
    )
}

/**
 * Parameters are positional, so the caller's argument order decides which resource ID lands in
 * sectionTitleRes and which in breadcrumbTitleRes.
 */
fun addNavGraphRoutes(
    sharedUseCasesViewModel: SharedUseCasesViewModel,
    sectionTitleRes: Int,
    onNavigateUpSharedUseCases: () -> Unit,
    navController: NavHostController,
    mockDevices: List<NamedItem>,
    breadcrumbTitleRes: Int,
    mapInstructionsRes: Int,
    navGraphBuilder: NavGraphBuilder
) {
    navGraphBuilder.addComposable("ROUTE_SELECT_CAMERAS") {
        SelectCamerasScreen(
            viewModel = sharedUseCasesViewModel,
            isNested = false,
            sectionTitleRes = sectionTitleRes,
            onNavigateUpSharedUseCases = onNavigateUpSharedUseCases,
            onNavigateToSelectUsers = {
                navigateToSelectUsers(
                    sectionTitleRes,
                    navController
                )
            }
        )
    }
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
    navGraphBuilder.addComposable("ROUTE_CONNECTED_DEVICES") {
        ConnectedDevicesScreen(
            items = mockDevices,
            sectionTitle = stringResource(breadcrumbTitleRes),
            sectionInstructions = stringResource(sharedUseCasesViewModel.mapInstructionsResource(breadcrumbTitleRes)),
            breadcrumbTitleRes = mapInstructionsRes,
            isNested = true,
            onClose = onNavigateUpSharedUseCases,
            onNavigateToSelectCameras = { navigateToSelectCameras(navController) },
            onNavigateUpSharedUseCases = onNavigateUpSharedUseCases
        )
    }
}

/**
 * For any other section the tap does nothing and the camera screen stays shown.
 */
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
    // Each navigate call pushes a new back-stack entry with no popUpTo, so cycling through the
    // routes grows the stack.
    navController.navigate("ROUTE_CONNECTED_DEVICES")
}

private fun navigateToSelectCameras(navController: NavHostController) {
    navController.navigate("ROUTE_SELECT_CAMERAS")
}
