package com.bradalia.luna.ui.settings.matter.setup

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import com.bradalia.luna.utils.isAppInstalled
import com.bradalia.luna.utils.openPlayStoreListing
import unnamed.PelneTroAlertDialog
import unnamed.addComposable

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
    val skipPromptVisible = remember { mutableStateOf(false) }
    val quitPromptVisible = remember { mutableStateOf(false) }
    // Saveable so it survives configuration changes and process recreation; null means no app has
    // been chosen. The two prompt flags use plain remember, so an open dialog is closed after
    // recreation.
    // True once Google Home is the chosen app: the connect, complete and error steps read it.
    val appSelection = rememberSaveable { mutableStateOf<Boolean?>(null) }

    EdgeToEdgeNavHost(
        navController = navController,
        startDestination = "intro",
    ) {
        addComposable(
            route = "intro",
        ) {
            // Manual setup leaves through onQuitSetup directly, with no prompt even during device
            // setup.
            MatterIntroDestination(flowParams, deviceId, navController, context, onQuitSetup, onFinish, quitPromptVisible)
                .invoke(this, it)
        }

        addComposable(
            route = "skipPrompt",
        ) {
            SkipDestination(flowParams, deviceId, navController, onSkipSetup, onQuitSetup, quitPromptVisible)
                .invoke(this, it)
        }

        addComposable(route = "requirements") {
            // Continuing opens Google Home (ConnectToGoogleHomeRef); quitting shows the prompt.
            GoogleHomeRequirementsDestination(flowParams, deviceId, navController, context, onQuitSetup, quitPromptVisible)
                .invoke(this, it)
        }

        addComposable(
            route = "prepare?appSelection={appSelection}",
        ) {
            // The prepare step records which app was chosen in appSelection.
            MatterPrepareDestination(deviceId, flowParams, navController, context, onFinish, appSelection)
                .invoke(this, it)
        }

        addComposable(
            route = "connect?data={connectData}",
        ) {
            // Once connected, device setup continues to "complete"; other sources leave for Matter
            // settings.
            MatterConnectDestination(this, it, deviceId, deviceType, flowParams, navController, appSelection, context, onFinish)
        }

        addComposable(
            route = "complete",
        ) {
            MatterCompleteDestination(this, it, deviceId, onFinish, flowParams, onQuitSetup, appSelection, quitPromptVisible)
        }

        addComposable(
            route = "error/{errorType}",
        ) {
            MatterSetupErrorContent(flowParams, appSelection, navController, onQuitSetup, quitPromptVisible, skipPromptVisible)
                .invoke(this, it)
        }
    }

    if (skipPromptVisible.value) {
        // The dismiss (Cancel) button calls onSkipSetup, while OK and outside dismissal only hide
        // the prompt.
        PelneTroAlertDialog(
            title = stringResource(R.string.skip_prompt_title),
            text = when (flowParams.flowType) {
                DeviceVendor.Generic -> {
                    // The skip prompt throws IllegalStateException for a Generic flow, so
                    // showSkipPrompt must only be reachable from GoogleHome flows.
                    error("Unsupported")
                }
                DeviceVendor.GoogleHome -> {
                    stringResource(R.string.skip_prompt_message_google_home)
                }
            },
            leftButtonText = stringResource(id = R.string.lbl_cancel),
            rightButtonText = stringResource(id = R.string.lbl_ok),
            onDismissRequest = { skipPromptVisible.value = false },
            onLeftClick = onSkipSetup,
            onRightClick = { skipPromptVisible.value = false },
        )
    }

    if (quitPromptVisible.value) {
        // The dismiss button, labelled as manual setup, calls onQuitSetup; OK and outside
        // dismissal just close the prompt and keep the user in setup.
        PelneTroAlertDialog(
            title = stringResource(R.string.quit_prompt_title),
            text = stringResource(R.string.quit_prompt_message),
            rightButtonText = stringResource(id = R.string.lbl_ok),
            onDismissRequest = { quitPromptVisible.value = false },
            onLeftClick = onQuitSetup,
            onRightClick = { quitPromptVisible.value = false },
            leftColor = AppTheme.colors.text,
            leftButtonText = stringResource(id = R.string.lbl_manual_setup),
        )
    }
}

// During device setup the user is asked before quitting; otherwise setup is quit right away.
fun quitSetup(
    flowParams: MatterSetupFlowParams,
    onQuit: () -> Unit,
    skipPromptVisible: MutableState<Boolean>,
) {
    if (flowParams.origin == MatterSetupFlowParams.Origin.DeviceSetup) {
        skipPromptVisible.value = true
        return
    }
    onQuit()
}

fun skipSetup(skipPromptVisible: MutableState<Boolean>) {
    skipPromptVisible.value = true
}

// Continues to the prepare step when the Google Home app is installed, otherwise opens the app's store intent.
internal fun onConnectToGoogleHome(context: Context, navController: NavHostController) {
    if (context.isAppInstalled("com.google.android.apps.chromecast.app")) {
        navController.navigate(MatterRoutes.prepareRoute(AppSelection.GoogleHome))
        return
    }
    // The flow stays on the current screen after opening the store, so the user has to
    // continue again once the app is installed.
    context.openPlayStoreListing("com.google.android.apps.chromecast.app")
}

private fun openMatterSettings(flowParams: MatterSetupFlowParams, context: Context, deviceId: DeviceId, onFinish: () -> Unit) {
    val settingsParams = MatterSettingsFlowParams(
        flowParams.flowType,
        MatterSettingsFlowParams.Origin.MatterSetup,
    )
    context.startActivity(MatterSettingsActivity.createIntent(context, deviceId, settingsParams))
    // Finishes this flow after launching settings, so the settings screen takes its place.
    onFinish()
}

// Device setup continues with the completion screen; any other flow opens the Matter settings.
internal fun onConnectedToMatter(
    flowParams: MatterSetupFlowParams,
    navController: NavHostController,
    context: Context,
    deviceId: DeviceId,
    onFinish: () -> Unit,
) {
    when (flowParams.origin) {
        MatterSetupFlowParams.Origin.DeviceSetup -> {
            navController.navigate("complete")
        }
        else -> {
            openMatterSettings(flowParams, context, deviceId, onFinish)
        }
    }
}
