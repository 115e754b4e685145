/*
 * Runs the Matter setup preparation screen from a view model's state flow. Each status change
 * triggers one side effect: a call back into the view model, enabling discovery, starting Google
 * Home commissioning, or navigating away. Commissioning results go back to the view model, which
 * moves the status on and so runs the effect again. Statuses without a content key keep the last
 * keyed state on screen.
 */
package com.bradalia.luna.ui.settings.matter.setup.prepare

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import unnamed.AppSelection
import unnamed.DiscoveryManager
import unnamed.PairingError
import unnamed.AppTopBar
import unnamed.rememberGoogleHomeCommissioningLauncher
import unnamed.startGoogleHomeCommissioning
import unnamed.MatterConnectDataMapper.toMatterConnectData

@Composable
fun MatterPrepareScreen(
    viewModel: MatterPrepareViewModel,
    appSelection: AppSelection,
    origin: MatterSetupFlowParams.Origin,
    context: Context = LocalContext.current,
    navigateToError: (PairingError) -> Unit,
    navigateToConnect: (MatterConnectData) -> Unit,
    onConnected: () -> Unit,
    onBack: () -> Unit,
) {
    val viewState by viewModel.stateFlow.collectAsState()
    // Loading means any status that is not finishable.
    val isLoading = !viewState.status.isFinishable

    // The empty handler swallows system back while loading. Once the status is finishable, the
    // handler is disabled and back presses are handled normally.
    BackHandler(enabled = isLoading) { }

    // Commissioning results go to onCommissioningResult, and the other outcome goes to
    // markNotConnected. Both are view model calls that change the status.
    val launcher = rememberGoogleHomeCommissioningLauncher(
        viewModel::onCommissioningResult,
        viewModel::markNotConnected,
    )

    // Keyed on status, so the effect restarts only when the status value changes. A new state with
    // an equal status does not run the same action twice.
    LaunchedEffect(viewState.status) {
        when (val status = viewState.status) {
            is MatterPrepareViewState.Status.Initial -> viewModel.onInitialStart()
            is MatterPrepareViewState.Status.EntryCodesRemoved -> viewModel.prepareMatterSetup()
            is MatterPrepareViewState.Status.EnablingDiscovery -> DiscoveryManager.from(context).enableDiscovery()
            is MatterPrepareViewState.Status.ReadyToConnect ->
                when (appSelection) {
                    // Starts commissioning with data built from the current state, passing
                    // markConnectionStarted as a callback into the view model.
                    AppSelection.GoogleHome ->
                        startGoogleHomeCommissioning(
                            context,
                            viewState.toMatterConnectData(),
                            launcher,
                            viewModel::markConnectionStarted
                        )
                    // For any other app, the same connect data is passed to the connect screen
                    // instead.
                    AppSelection.Other -> navigateToConnect(viewState.toMatterConnectData())
                }
            is MatterPrepareViewState.Status.Connected -> onConnected()
            is MatterPrepareViewState.Status.NotConnected -> navigateToError(PairingError.NOT_CONNECTED_TO_MATTER)
            is MatterPrepareViewState.Status.ConnectionRetryRequested ->
                if (origin == MatterSetupFlowParams.Origin.DeviceSetup) {
                    // Retrying from device setup runs preparation again here. Any other origin
                    // leaves the screen.
                    viewModel.prepareMatterSetup()
                } else {
                    onBack()
                }
            is MatterPrepareViewState.Status.Failure -> navigateToError(status.error)
            else -> Unit
        }
    }

    // Nothing is drawn in Initial. The effect above has already called onInitialStart.
    if (viewState.status == MatterPrepareViewState.Status.Initial) {
        return
    }

    // Remembered so the last state that had a content key survives recompositions in which the
    // status has key None.
    var content by remember { mutableStateOf(viewState) }

    // Preserve the last valid content
    if (viewState.status.contentKey != MatterPrepareViewState.ContentKey.None) {
        content = viewState
    }

    // The title depends only on which app was selected. The body fades between states and animates
    // only when the status contentKey changes, not on every state update.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            val title = when (appSelection) {
                AppSelection.GoogleHome ->
                    stringResource(R.string.matter_setup_google_home_prepare_title)

                AppSelection.Other ->
                    stringResource(R.string.matter_setup_prepare_screen_title)
            }
            AppTopBar(title)
        }
    ) { paddings ->
        AnimatedContent(
            targetState = content,
            modifier = Modifier.padding(paddings).fillMaxSize(),
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            contentKey = { it.status.contentKey },
            content = MatterPrepareLambdas.content
        )
    }
}
