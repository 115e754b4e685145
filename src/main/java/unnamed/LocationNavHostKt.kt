/*
 * Builds a two-screen location picker as an animated Compose navigation graph, entered through two
 * wrappers that differ only in configuration. Both wrappers feed LocationNavHost, which starts at
 * DEVICE_LOCATION and can push SUB_CREATE_LOCATION on top of it. The single model passed in is
 * handed to both destinations, so the list and create screens share one instance rather than each
 * getting their own.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.ui.common.universal.location.viewmodel.UniversalLocationViewModel
import com.bradalia.luna.ui.common.universal.location.viewmodel.UniversalLocationViewModelFactory
import com.bradalia.luna.utils.Result

/**
 * Shows the picker without the banner, pre-selecting initialSelection (a row position) when given. The default model is built
 * with the current location name. Submission goes through onSubmitLocation when given.
 */
@Composable
fun ChangeLocationNavHost(
    houseId: String,
    currentLocationName: String?,
    navController: NavHostController = rememberNavController(),
    model: UniversalLocationViewModel =
        viewModel(factory = UniversalLocationViewModelFactory(houseId, currentLocationName)),
    initialSelection: Int? = null,
    onSubmitLocation: (suspend (UniversalDeviceLocation) -> Result<SuccessResponse>)?,
    onLocationSelected: ((UniversalDeviceLocation) -> Unit)? = null,
    onNavigateBack: () -> Unit,
) {
    LocationNavHost(
        navController = navController,
        model = model,
        showBanner = false,
        onLocationSelected = onLocationSelected,
        onNavigateBack = onNavigateBack,
        onSubmitLocation = onSubmitLocation,
        initialSelection = initialSelection,
    )
}

/**
 * Registration variant: the banner and the create screen's close icon are shown, the model gets a
 * null current location name, and there is no submit callback or initial selection, so the result
 * leaves only through onLocationSelected.
 */
@Composable
fun ChooseLocationNavHost(
    houseId: String,
    navController: NavHostController = rememberNavController(),
    model: UniversalLocationViewModel =
        viewModel(factory = UniversalLocationViewModelFactory(houseId, null)),
    onAttemptQuitRegistrationClicked: () -> Unit,
    onLocationSelected: (UniversalDeviceLocation) -> Unit,
    onNavigateBack: () -> Unit,
) {
    // onSubmitLocation and initialSelection are left at their null defaults here.
    LocationNavHost(
        navController = navController,
        model = model,
        onAttemptQuitRegistrationClicked = onAttemptQuitRegistrationClicked,
        showBanner = true,
        onLocationSelected = onLocationSelected,
        onNavigateBack = onNavigateBack,
    )
}

/**
 * showBanner controls both the start screen's banner and the create screen's close icon, so the
 * two always appear together.
 */
@OptIn(androidx.compose.animation.ExperimentalAnimationApi::class)
@Composable
fun LocationNavHost(
    navController: NavHostController,
    model: UniversalLocationViewModel,
    onAttemptQuitRegistrationClicked: (() -> Unit)? = null,
    showBanner: Boolean,
    onLocationSelected: ((UniversalDeviceLocation) -> Unit)? = null,
    onNavigateBack: () -> Unit,
    onSubmitLocation: (suspend(UniversalDeviceLocation) -> Result<SuccessResponse>)? = null,
    initialSelection: Int? = null,
) {
    // The start destination string must match a route registered in this builder, or the graph has
    // no starting screen.
    AnimatedNavHost(
        navController = navController,
        startDestination = "DEVICE_LOCATION",
        modifier = Modifier.fillMaxSize(),
    ) {
        defaultTransitionComposable("DEVICE_LOCATION") {
            // The nullable quit callback is wrapped in a non-null lambda that does nothing when it
            // is null, as in the change flow.
            StatefulDeviceLocationScreen(
                model = model,
                onAttemptQuitRegistrationClicked = { onAttemptQuitRegistrationClicked?.invoke() },
                showBanner = showBanner,
                onLocationSelected = onLocationSelected,
                onCreateCustomLocationClicked = {
                    onCreateCustomLocationClicked(navController)
                },
                onNavigateBack = onNavigateBack,
                onSubmitLocation = onSubmitLocation,
                initialSelection = initialSelection,
            )
        }
        /* Creating a custom location; both completion and back return to the previous screen */
        defaultTransitionComposable("SUB_CREATE_LOCATION") {
            // popBackStack returns to DEVICE_LOCATION, because this screen is only reached by
            // navigating from there.
            StatefulCreateLocationScreen(
                universalLocationViewModel = model,
                onLocationCreated = { navController.popBackStack() },
                onAttemptQuitRegistrationClicked = { onAttemptQuitRegistrationClicked?.invoke() },
                onBackPressed = { navController.popBackStack() },
                showCloseIcon = showBanner,
            )
        }
    }
}

/**
 * Passes the controller through so the start screen's callback does not need to know the route
 * name.
 */
private fun onCreateCustomLocationClicked(navController: NavHostController) =
    navController.navigateToCreateLocation()

/**
 * The route must equal the "SUB_CREATE_LOCATION" string registered in LocationNavHost, or navigate
 * finds no destination.
 */
private fun NavHostController.navigateToCreateLocation() = navigate(route = "SUB_CREATE_LOCATION")
