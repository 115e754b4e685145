/*
 * Drives a device registration sequence from a shared view model and moves to the next screen
 * based on its outcome. On first composition it asks the view model for registration resources,
 * then watches viewStateFlow. Each success state either shows a device image and starts the next
 * registration, or navigates to the finish or failure-list route. A failure state navigates to the
 * single failure route. When the screen leaves composition it calls resetToIdle on the view model.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.windowactuators.navroute.WindowActuatorSetupMultiDeviceRoute as WASetupFragmentDestination
import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModel

import unnamed.DeviceImageWithHint
import org.slf4j.LoggerFactory

private val logger = LoggerFactory.getLogger("WASetupRegisterDeviceScreen")

@Composable
fun WASetupRegisterDeviceScreen(
    activityViewModel: WindowActuatorSetupMultiDeviceViewModel,
    controller: NavController = rememberNavController()
) {
    // Collected as Compose state, so each new emission recomposes and changes the key of the
    // LaunchedEffect below.
    val result = activityViewModel.viewStateFlow.collectAsState()

    // Holds the image URL shown by DeviceImageWithHint; it stays empty until the first
    // SelectedDeviceImageUrl arrives.
    val msg = remember { mutableStateOf("")}
    fun navigateToNext(it: ViewModelState.Success<WindowActuatorSetupMultiDeviceViewModel.ViewState>) {
        when (it.data) {
            is WindowActuatorSetupMultiDeviceViewModel.ViewState.SelectedDeviceImageUrl -> {
                // this is register next one
                msg.value = (it.data as WindowActuatorSetupMultiDeviceViewModel.ViewState.SelectedDeviceImageUrl).productImage
                // The URL is set before registerDevice() so the image shows the device whose
                // registration is now starting.
                activityViewModel.registerDevice()
            }
            is WindowActuatorSetupMultiDeviceViewModel.ViewState.RegistrationSuccess -> {
                // this is done
                controller.navigate(WASetupFragmentDestination.DEVICE_REGISTER_FINISH.name)
            }
            is WindowActuatorSetupMultiDeviceViewModel.ViewState.RegistrationPartialSuccess -> {
                // Routes are the enum constant names, so renaming a constant changes the route
                // string.
                controller.navigate(WASetupFragmentDestination.DEVICE_REGISTER_FAILURE_LIST.name)
            }
            else -> {
                // Any other success state is only logged, and the screen stays as it is.
                logger.debug("handle success with no value in WASetupRegisterDeviceScreen")
            }
        }
    }

    fun navigateToFailed(it: ViewModelState.Failure) {
        controller.navigate(WASetupFragmentDestination.DEVICE_REGISTER_FAILURE.name)
    }

    // A Unit key runs this once each time the screen enters composition, which starts the state
    // sequence.
    LaunchedEffect(Unit) {
        activityViewModel.getRegistrationResourceForRegisteringDevice()
    }

    // Keyed on the state value, so this reruns on every new emission. Each SelectedDeviceImageUrl
    // starts another registerDevice(), and the next emission reruns it, so devices are registered
    // one after another until RegistrationSuccess or RegistrationPartialSuccess.
    LaunchedEffect(result.value) {
        val value = result.value
        when (value) {
            is ViewModelState.Loading -> {
                logger.debug("Processing")
            }
            is ViewModelState.Success -> {
                navigateToNext(value)
            }
            is ViewModelState.Failure -> {
                logger.error("view model fail ${value.error}")
                // Each failure state is logged before navigating, so the error survives the screen
                // change.
                navigateToFailed(value)
            }
            else -> {}
        }
    }

    DeviceImageWithHint(
        url = msg.value,
        contentScale = ContentScale.FillWidth,
        hintText = stringResource(id = R.string.wa_hub_setup_registering_hint)
    )

    DisposableEffect(Unit) {
        onDispose {
            logger.info("WASetupRegisterDeviceScreen leave composition")
            // Runs when the screen leaves composition, including after any of the navigations
            // above.
            activityViewModel.resetToIdle()
        }
    }
}
