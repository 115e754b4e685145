/*
 * Runs a camera restart flow as three routes in a local animated navigation host: main, progress
 * and done. The confirmation dialog and the error banner are drawn outside the host, and two
 * remembered flags that the routes set control them. Confirming the dialog opens the progress
 * route, and that route asks the view model to restart the device. The progress route then watches
 * the custom-setting flow state, and once a result is settled it moves on to done or falls back to
 * main with the banner showing.
 */
package unnamed

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.utils.viewmodel.unwrapResult

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun CameraSubRestart(
    viewModel: CameraSettingsViewModel,
    source: Int,
    onDone: () -> Unit
) {
    // The controller is remembered only by this composable, so these routes exist only inside this
    // flow.
    val navController = rememberNavController()
    val cameraImageUrl by viewModel.productImageUrl.collectAsState()
    // True while the restart confirmation dialog below the host is shown.
    val showWarning = remember { mutableStateOf(false) }
    // Controls whether the error banner is visible: a failed restart sets it, and both the main
    // screen's fourthAction and the banner's own callback clear it.
    val showConfirmAction = remember { mutableStateOf(false) }
    val context = LocalContext.current

    AnimatedNavHost(
        navController = navController,
        startDestination = "SUB_RESTART_DEVICE_MAIN",
    ) {
        defaultTransitionComposable(route = "SUB_RESTART_DEVICE_MAIN") {
            // Primary leaves through onDone; secondary hides any earlier error banner and opens
            // the confirmation dialog.
            // By position in the scaffold: primaryAction is the close icon, footnote the image URL
            // (shown when isCompact), headerText/bodyText the labels of the buttons that run
            // tertiaryAction/fourthAction, fifthAction the link.
            DynamicButtonInformationScreen(
                headerText = stringResource(id = R.string.esl_feat_restartdevice),
                title = "",
                bodyText = stringResource(id = R.string.talk_verify),
                infoMessage = stringResource(id = R.string.esl_info_restartdevice),
                footnote = cameraImageUrl,
                isCompact = true,
                showCloseIcon = true,
                primaryAction = onDone,
                tertiaryAction = onDone,
                fourthAction = {
                    showConfirmAction.value = false
                    showWarning.value = true
                },
                fifthAction = {
                    val cameraData =
                        viewModel.cameraViewState.value.unwrapResult()
                    cameraData?.camera?.doorbellType?.let { doorbellType ->
                        launchInstallHelp(
                            context, doorbellType, GuideType.RestartCameraGuide
                        )
                    }
                },
            )
        }

        defaultTransitionComposable(route = "SUB_RESTART_DEVICE_PROGRESS") {
            // Keyed on Unit, so the restart is requested once each time this destination enters
            // composition, not on every recomposition.
            LaunchedEffect(Unit) {
                viewModel.doRestartDevice()
            }

            val viewState by viewModel.customSettingFlowState.collectAsState()
            // On failure return to the main screen and show the error banner
            LaunchedEffect(key1 = viewState) {
                // While the restart is in progress, or while no saved result exists yet, nothing
                // happens; only a non-null result leads to navigation.
                when (viewState.isInProgress) {
                    false -> viewState.isSavedSuccessfully?.let { savedSuccessfully ->
                        when (savedSuccessfully) {
                            true -> {
                                // Popping the progress route inclusively removes it from the back
                                // stack, so going back from done lands on main instead of the
                                // progress screen.
                                navController.navigate("SUB_RESTART_DEVICE_DONE") {
                                    popUpTo(route = "SUB_RESTART_DEVICE_PROGRESS") {
                                        inclusive = true
                                    }
                                }
                            }

                            false -> {
                                showConfirmAction.value = true
                                // Pops to main but keeps main itself, since inclusive is false, so
                                // the banner appears over the main screen.
                                navController.popBackStack("SUB_RESTART_DEVICE_MAIN", false)
                            }
                        }
                        // Runs after either branch, so each settled result is cleared once it has
                        // been handled.
                        viewModel.clearChangeSaved()
                    }
                    true -> {}
                }
            }

            // The close button is hidden, so this screen is left only through the result handling
            // above.
            ProgressScreen(
                title = stringResource(id = R.string.esl_feat_restartdevice),
                progressMessage = stringResource(id = R.string.esl_feat_restartdevice_on),
                showCloseButton = false,
            )
        }

        defaultTransitionComposable(route = "SUB_RESTART_DEVICE_DONE") {
            // On the done screen, primaryAction and fourthAction both leave through onDone,
            // tertiaryAction returns to main for another restart, and fifthAction shows a toast.
            DynamicButtonInformationScreen(
                headerText = stringResource(id = R.string.esl_feat_restartdevice),
                title = "",
                bodyText = stringResource(id = R.string.esl_restartdevice_see_settings),
                infoMessage = stringResource(id = R.string.esl_feat_restartdevice_on_success),
                footnote = cameraImageUrl,
                isCompact = true,
                showCloseIcon = true,
                primaryAction = onDone,
                tertiaryAction = { navController.popBackStack("SUB_RESTART_DEVICE_MAIN", false) },
                fourthAction = { onDone() },
                fifthAction = { showToast(navController.context) }
            )
        }

    }

    // Cancel only hides the dialog; OK hides it and then pushes the progress route, which starts
    // the restart.
    if (showWarning.value) {
        PelneTroAlertDialog(
            text = stringResource(id = R.string.esl_restartdevice_on_are_you_sure_message),
            title = stringResource(id = R.string.esl_restartdevice_on_are_you_sure),
            leftButtonText = stringResource(id = R.string.theft_settings_cancel),
            rightButtonText = stringResource(id = R.string.pelnetro_ok_button),
            onLeftClick = { showWarning.value = false },
            onRightClick = {
                showWarning.value = false
                navController.navigate("SUB_RESTART_DEVICE_PROGRESS")
            }
        )
    }

    // Drawn after the host, so the banner can appear over any route; source is passed as its
    // color.
    EagleSettingNegativeBanner(
        color = source,
        messageRes = R.string.esl_error_send_message,
        visible = showConfirmAction.value
    ) {
        showConfirmAction.value = false
    }
}
