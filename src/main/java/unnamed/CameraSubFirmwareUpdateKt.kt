/*
 * Runs a camera firmware-update flow inside its own nested navigation host, where the update
 * status in the view state decides which screen shows. CameraSubFirmwareUpdate watches that status
 * and moves to the progress, done or error destination. addFirmwareUpdateRoutes registers those
 * destinations. OTAScreenMain is the start screen: it shows the current version, the auto-update
 * switch and, when an update is available, the button that starts it. The callbacks for leaving
 * the flow, toggling auto updates and starting the update come from the caller unchanged, except
 * that starting is wrapped in an online check.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.Doorbell

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun CameraSubFirmwareUpdate(
    onNavigateBack: () -> Unit,
    camera: Doorbell,
    productImageUrl: String,
    isUpdateAvailable: Boolean,
    firmwareState: CameraSettingsViewModel.FirmwareViewState,
    autoOtaUpdatesEnabled: Boolean,
    onSetAutoOTAUpdates: (Boolean) -> Unit,
    onStartFirmwareUpdate: () -> Unit
) {

    // A controller remembered here gives these routes a back stack of their own, separate from any
    // outer navigation graph.
    val navController = rememberNavController()
    val state = firmwareState.updateStatus

    // Keyed on the status, so the effect reruns only when the status changes and a repeated value
    // causes no second navigation. For the run Initial, Updating, Rebooting, Updated, the back
    // stack goes from [main] to [main, progress]. It stays there while the progress route swaps to
    // its reboot screen, and ends as [main, done].
    LaunchedEffect(state) {
        when (firmwareState.updateStatus) {
            CameraSettingsViewModel.FirmwareViewState.UpdateStatus.Updating -> {
                navController.navigate(FIRMWARE_UPDATE_ROUTE)
            }
            CameraSettingsViewModel.FirmwareViewState.UpdateStatus.Updated -> {
                navController.navigate(FIRMWARE_UPDATE_DONE_ROUTE) {
                    // Removing the progress route inclusively leaves the stack as main plus the
                    // result screen, so the progress screen, whose back press is swallowed, cannot
                    // be returned to.
                    popUpTo(FIRMWARE_UPDATE_ROUTE) { inclusive = true }
                }
            }
            CameraSettingsViewModel.FirmwareViewState.UpdateStatus.NotAlive -> {
                navController.navigate(FIRMWARE_UPDATE_CAMERA_NOT_ALIVE_ERROR) {
                    popUpTo(FIRMWARE_UPDATE_ROUTE) { inclusive = true }
                }
            }
            CameraSettingsViewModel.FirmwareViewState.UpdateStatus.Failed -> {
                navController.navigate(FIRMWARE_UPDATE_ERROR_ROUTE) {
                    popUpTo(FIRMWARE_UPDATE_ROUTE) { inclusive = true }
                }
            }
            // No navigation happens here: Initial keeps the start screen, and Rebooting is drawn
            // by the progress route itself.
            CameraSettingsViewModel.FirmwareViewState.UpdateStatus.Initial,
            CameraSettingsViewModel.FirmwareViewState.UpdateStatus.Rebooting -> {}
        }
    }


    // The graph starts at the main route. The builder lambda passes itself as the NavGraphBuilder
    // so that route registration can live in a separate function.
    AnimatedNavHost(
        navController = navController,
        startDestination = FIRMWARE_UPDATE_MAIN_ROUTE,
        Modifier.fillMaxSize(),
        builder = {
            addFirmwareUpdateRoutes(
                onNavigateBack,
                camera,
                productImageUrl,
                isUpdateAvailable,
                autoOtaUpdatesEnabled,
                onSetAutoOTAUpdates,
                onStartFirmwareUpdate,
                firmwareState,
                navController,
                this
            )
        }
    )

}

/**
 * Registers the five destinations on the given builder. Every result screen can leave the flow
 * through onNavigateBack, and the two error screens can also return to the start screen.
 */
private fun addFirmwareUpdateRoutes(
    onNavigateBack: () -> Unit,
    camera: Doorbell,
    productImageUrl: String,
    isUpdateAvailable: Boolean,
    autoOtaUpdatesEnabled: Boolean,
    onSetAutoOTAUpdates: (Boolean) -> Unit,
    onStartFirmwareUpdate: () -> Unit,
    firmwareState: CameraSettingsViewModel.FirmwareViewState,
    navController: NavHostController,
    builder: NavGraphBuilder
) {
    builder.defaultTransitionComposable(FIRMWARE_UPDATE_MAIN_ROUTE) {
        BackHandler(enabled = false) { onNavigateBack() }
        // The trailing lambda becomes OTAScreenMain's start action, so every start request passes
        // the online check below first.
        OTAScreenMain(
            onNavigateBack,
            camera,
            productImageUrl,
            isUpdateAvailable,
            autoOtaUpdatesEnabled,
            onSetAutoOTAUpdates
        ) {
            // The update is only started while the camera is online
            if (camera.isOnline) {
                onStartFirmwareUpdate()
            }
        }
    }

    builder.defaultTransitionComposable(FIRMWARE_UPDATE_ROUTE) {
        // An enabled handler with an empty callback consumes system back, so the progress screen
        // cannot be left while the update runs.
        BackHandler(enabled = true) {}
        // Statuses other than Updating and Rebooting draw nothing here. On the result statuses the
        // effect in CameraSubFirmwareUpdate navigates away and removes this route.
        when (firmwareState.updateStatus) {
            CameraSettingsViewModel.FirmwareViewState.UpdateStatus.Updating ->
                ProgressBarScreen(
                    title = stringResource(R.string.fw_update_update_title),
                    progressMessage = stringResource(R.string.fw_update_update_update_available_body),
                    progressMessageExtra = stringResource(R.string.fw_update_update_footnote),
                    progress = firmwareState.updateProgress,
                    imageUrl = productImageUrl
                )
            CameraSettingsViewModel.FirmwareViewState.UpdateStatus.Rebooting ->
                ProgressScreen(
                    title = stringResource(R.string.fw_update_update_title),
                    progressMessage = stringResource(R.string.i3_camera_reboot_message)
                )
            else -> {}
        }
    }

    builder.defaultTransitionComposable(FIRMWARE_UPDATE_DONE_ROUTE) {
        // Each way off this screen goes through onNavigateBack, which leaves the whole flow
        // instead of returning to the start screen.
        SingleButtonInformationScreen(
            title = stringResource(R.string.app_ota_updates_done_title),
            infoMessage = stringResource(R.string.app_ota_updates_done_body),
            primaryButtonText = stringResource(R.string.app_ota_updates_done_button),
            onPrimaryClick = onNavigateBack,
            imageUrl = productImageUrl
        )
    }

    builder.defaultTransitionComposable(FIRMWARE_UPDATE_ERROR_ROUTE) {
        // Primary and close leave the flow. The tertiary action pops back to the main route
        // without removing it, so the stack [main, error] becomes [main] and the update can be
        // started again.
        ErrorScreen(
            title = stringResource(R.string.fw_update_error_title),
            message = stringResource(R.string.fw_update_error_message),
            showCloseAction = true,
            showBackNav = false,
            primaryText = stringResource(R.string.fw_update_error_primary_action_message),
            tertiaryText = stringResource(R.string.fw_update_error_secondary_action_message),
            onPrimary = onNavigateBack,
            onTertiary = { navController.popBackStack(FIRMWARE_UPDATE_MAIN_ROUTE, false) },
            onClose = onNavigateBack
        )
    }

    builder.defaultTransitionComposable(FIRMWARE_UPDATE_CAMERA_NOT_ALIVE_ERROR) {
        // Same actions as the general error screen; only the message and the tertiary label
        // differ.
        ErrorScreen(
            title = stringResource(R.string.fw_update_error_title),
            message = stringResource(R.string.fw_update_not_alive_error_message),
            showCloseAction = true,
            showBackNav = false,
            primaryText = stringResource(R.string.fw_update_error_primary_action_message),
            tertiaryText = stringResource(R.string.generic_try_again_later_prompt),
            onPrimary = onNavigateBack,
            onTertiary = { navController.popBackStack(FIRMWARE_UPDATE_MAIN_ROUTE, false) },
            onClose = onNavigateBack
        )
    }
}

/**
 * onStartFirmwareUpdate here is the online-gated lambda supplied by the main route, not the
 * caller's raw callback.
 */
@Composable
private fun OTAScreenMain(
    onNavigateBack: () -> Unit,
    camera: Doorbell,
    productImageUrl: String,
    isUpdateAvailable: Boolean,
    autoOtaUpdatesEnabled: Boolean,
    onSetAutoOTAUpdates: (Boolean) -> Unit,
    onStartFirmwareUpdate: () -> Unit
) {
    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(R.string.app_ota_updates_title),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onNavigateBack
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(horizontal = AppThemeInstance.sizes.medium)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            verticalSpacer16()
            ProductImage(imageUrl = productImageUrl)
            verticalSpacer16()
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Falls back to 0.0.0 when the camera reports no firmware version, so the label
                // never receives null.
                TextLabel.labelMediumText(
                    text = stringResource(
                        R.string.app_ota_updates_version,
                        camera.firmwareVersion ?: "0.0.0"
                    ),
                    textAlign = TextAlign.Center
                )

                // Shows the update-available body when an update exists, and the done body
                // otherwise.
                TextLabel.paragraphMediumText(
                    text = if (isUpdateAvailable)
                        stringResource(R.string.fw_update_update_available_body)
                    else
                        stringResource(R.string.app_ota_updates_done_body)
                )

            }
            verticalSpacer48()
            // The switch shows autoOtaUpdatesEnabled and only reports toggles, so a change appears
            // only once the caller passes the new value back in.
            pelneTroSwitchItem(
                title = stringResource(R.string.app_ota_updates_auto_update_title),
                description = stringResource(R.string.app_ota_updates_auto_update_body),
                checked = autoOtaUpdatesEnabled,
                onCheckedChange = { onSetAutoOTAUpdates(it) }
            )
            // The weighted spacer takes the leftover height, which pushes the button dock to the
            // bottom of the column.
            Spacer(modifier = Modifier.weight(1f))
            // Without an available update there is no way to start one from this screen.
            if (isUpdateAvailable) {
                PelneTroButtonDock(modifier = Modifier.padding(
                    bottom = AppThemeInstance.sizes.medium
                    )) {
                    primaryButton(
                        text = stringResource(R.string.app_ota_updates_done_button),
                        onClick = onStartFirmwareUpdate
                    )
                }
            }
        }
    }
}

/**
 * Route names for the nested graph. They must stay distinct, since navigate, popUpTo and
 * popBackStack all find destinations by these strings.
 */
private const val FIRMWARE_UPDATE_MAIN_ROUTE = "SUB_FIRMWARE_UPDATE_MAIN"
private const val FIRMWARE_UPDATE_ROUTE = "SUB_FIRMWARE_UPDATE_PROGRESS"
private const val FIRMWARE_UPDATE_DONE_ROUTE = "SUB_FIRMWARE_UPDATE_DONE"
private const val FIRMWARE_UPDATE_ERROR_ROUTE = "SUB_FIRMWARE_UPDATE_ERROR"
private const val FIRMWARE_UPDATE_CAMERA_NOT_ALIVE_ERROR = "SUB_FIRMWARE_CAMERA_NOT_ALIVE_ERROR"
