package com.bradalia.luna.ui.settings.matter.setup

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.matter.settings.MatterSettingsActivity
import com.bradalia.luna.ui.settings.matter.settings.MatterSettingsFlowParams
import com.tallevo.device.core.model.DeviceId
import unnamed.AppSelection
import unnamed.AppTheme
import unnamed.DeviceType
import unnamed.DeviceVendor
import unnamed.EdgeToEdgeNavHost
import unnamed.MatterRoutes
import unnamed.PackageHelper
import unnamed.PelneTroAlertDialog
import unnamed.addComposable
import unnamed.addForwardComposable

/**
 * Entry point for the Matter Setup flow.
 *
 * @param flowParams the [MatterSetupFlowParams] containing the arguments for the flow
 * @param onFinish function invoked when exiting the NavHost.
 * @param onSkipSetup function invoked when skipping setup
 * @param onQuitSetup function invoked when user quits setup without skipping
 * @param context the target app context (initialized by default)
 * @param navController the [NavHostController] for the NavHost (initialized by default)
 */
@Composable
fun MatterSetupNavHost(
    deviceId: DeviceId,
    deviceType: DeviceType,
    flowParams: MatterSetupFlowParams,
    context: Context = LocalContext.current,
    navController: NavHostController = rememberNavController(),
    onSkipSetup: () -> Unit,
    onQuitSetup: () -> Unit,
    onFinish: () -> Unit,
) {
    var skipPromptVisible: Boolean by remember { mutableStateOf(false) }
    var quitPromptVisible: Boolean by remember { mutableStateOf(false) }
    // Saveable so it survives configuration changes and process recreation; null means no app has
    // been chosen. The two prompt flags use plain remember, so an open dialog is closed after
    // recreation.
    var appSelection: Boolean? by rememberSaveable { mutableStateOf<Boolean?>(null) }

    // During device setup the user is asked before quitting; otherwise setup is quit right away.
    fun quitSetup() {
        if (flowParams.source == MatterSetupFlowParams.Source.DeviceSetup) {
            quitPromptVisible = true
            return
        }
        onQuitSetup()
    }

    fun showSkipPrompt() {
        skipPromptVisible = true
    }

    // Continues to the prepare step when the Google Home app is installed, otherwise opens the app's store intent.
    fun openGoogleHome() {
        if (PackageHelper.isGoogleHomeInstalled(context)) {
            navController.navigate(MatterRoutes.prepareRoute(AppSelection.GoogleHome))
            return
        }
        // The flow stays on the current screen after opening the store, so the user has to
        // continue again once the app is installed.
        context.startActivity(PackageHelper.getAppStoreIntent(context, "com.google.android.apps.chromecast.app"))
    }

    fun openMatterSettings() {
        val settingsParams = MatterSettingsFlowParams(
            flowParams.flowType,
            MatterSettingsFlowParams.Source.MatterSetup,
        )
        context.startActivity(MatterSettingsActivity.createIntent(context, deviceId, settingsParams))
        // Finishes this flow after launching settings, so the settings screen takes its place.
        onFinish()
    }

    // Device setup continues with the completion screen; any other flow opens the Matter settings.
    fun routeAfterSetup() {
        when (flowParams.source) {
            MatterSetupFlowParams.Source.DeviceSetup -> {
                navController.navigate("complete")
            }
            else -> {
                openMatterSettings()
            }
        }
    }

    EdgeToEdgeNavHost(
        navController = navController,
        startDestination = "intro",
    ) {
        addComposable(
            route = "intro",
        ) {
            // Manual setup leaves through onQuitSetup directly, with no prompt even during device
            // setup.
            MatterIntroDestination(
                setupParams = flowParams,
                deviceId = deviceId,
                navController = navController,
                context = context,
                onQuitClicked = ::quitSetup,
                onManualSetupClicked = onQuitSetup,
                onFinishActivityRequested = onFinish,
            )
        }

        addComposable(
            route = "skipPrompt",
        ) {
            // quitPromptVisible is read during composition, so this destination recomposes when
            // either dialog path toggles it.
            SkipDestination(
                setupParams = flowParams,
                deviceId = deviceId,
                navController = navController,
                onSkipSetup = onSkipSetup,
                onQuitSetup = onQuitSetup,
                quitPromptVisible = quitPromptVisible,
            )
        }

        addComposable(route = "requirements") {
            // Quitting here always shows the prompt, whatever the source, unlike quitSetup.
            // Skipping maps to onQuitSetup without a prompt.
            GoogleHomeRequirementsDestination(
                params = flowParams,
                deviceId = deviceId,
                navController = navController,
                context = context,
                onSkipSetup = onQuitSetup,
                onContinueClicked = {
                    openGoogleHome()
                },
                onQuitClicked = {
                    quitPromptVisible = true
                },
            )
        }

        addComposable(
            route = "prepare?appSelection={appSelection}",
        ) {
            // The rememberSaveable block captures appSelection when this destination first
            // composes, so later changes to the outer value don't reach a screen already on the
            // back stack. The same holds for the connect, complete and error routes.
            MatterPrepareDestination(
                deviceId = deviceId,
                params = flowParams,
                navController = navController,
                context = context,
                onSkipSetup = onFinish,
                appSelection = rememberSaveable { appSelection },
            )
        }

        addComposable(
            route = "connect?data={connectData}",
        ) {
            // Once connected, device setup continues to "complete"; other sources leave for Matter
            // settings.
            MatterConnectRoute(
                deviceId = deviceId,
                deviceType = deviceType,
                setupParams = flowParams,
                navController = navController,
                appSelection = rememberSaveable { appSelection },
                context = context,
                onConnected = {
                    routeAfterSetup()
                },
                onQuitClicked = onFinish,
            )
        }

        addComposable(
            route = "complete",
        ) {
            MatterCompleteRoute(
                deviceId = deviceId,
                setupParams = flowParams,
                appSelection = rememberSaveable { appSelection },
                onFinish = onFinish,
                onQuitClicked = ::quitSetup,
            )
        }

        addForwardComposable(
            route = "error/{errorType}",
        ) {
            MatterSetupErrorContent(
                setupParams = flowParams,
                appSelection = rememberSaveable { appSelection },
                navController = navController,
                onQuitClicked = ::quitSetup,
                onSkipClicked = ::showSkipPrompt,
                where = it,
            )
        }
    }

    if (skipPromptVisible) {
        // The dismiss (Cancel) button calls onSkipSetup, while OK and outside dismissal only hide
        // the prompt.
        PelneTroAlertDialog(
            title = stringResource(R.string.skip_prompt_title),
            message = when (flowParams.flowType) {
                DeviceVendor.Generic -> {
                    // The skip prompt throws IllegalStateException for a Generic flow, so
                    // showSkipPrompt must only be reachable from GoogleHome flows.
                    error("Unsupported")
                }
                DeviceVendor.GoogleHome -> {
                    stringResource(R.string.skip_prompt_message_google_home)
                }
            },
            dismissButtonTitle = stringResource(id = R.string.lbl_cancel),
            confirmButtonTitle = stringResource(id = R.string.lbl_ok),
            onDismissRequest = { skipPromptVisible = false },
            onDismissButtonRequest = onSkipSetup,
            onConfirmButtonRequest = { skipPromptVisible = false },
        )
    }

    if (quitPromptVisible) {
        // The dismiss button, labelled as manual setup, calls onQuitSetup; OK and outside
        // dismissal just close the prompt and keep the user in setup.
        PelneTroAlertDialog(
            title = stringResource(R.string.quit_prompt_title),
            message = stringResource(R.string.quit_prompt_message),
            confirmButtonTitle = stringResource(id = R.string.lbl_ok),
            onDismissRequest = { quitPromptVisible = false },
            onDismissButtonRequest = onQuitSetup,
            onConfirmButtonRequest = { quitPromptVisible = false },
            contentColor = AppTheme.colors.text,
            dismissButtonTitle = stringResource(id = R.string.lbl_manual_setup),
        )
    }
}
