/*
 * Renders the Matter connection screen from the view model's view-state flow. One LaunchedEffect
 * turns status changes into side effects: it shows or hides the app chooser sheet, enables
 * discovery, and navigates on success or error. The body crossfades between blank, spinner and
 * default content by content key. The view model checks status each time the lifecycle reaches
 * STARTED, and actions in the default content and the chooser call back into it. The sheet state,
 * the commissioning launcher and a 60-second flag are shared by the effect, the button dock and
 * the chooser.
 */
package com.bradalia.luna.ui.settings.matter.setup.connect

import android.content.Context
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay
import unnamed.AppIcon
import unnamed.AppTopBar
import unnamed.MatterAppChooser
import unnamed.PelneTroTripleButtonDock
import unnamed.MatterConnectContent
import unnamed.MaxSizeSpacer
import unnamed.MaxSizeSpinner
import unnamed.MatterConnectContentParams
import unnamed.PairingError
import unnamed.DiscoveryManager
import unnamed.rememberGoogleHomeCommissioningLauncher
import unnamed.shareMatterDeviceWithHome
import unnamed.startGoogleHomeCommissioning

@Composable
fun MatterConnectScreen(
    viewModel: MatterConnectViewModel,
    matterData: MatterConnectData,
    contentParams: MatterConnectContentParams,
    context: Context = LocalContext.current,
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    navigateToError: (PairingError) -> Unit,
    onAppSelected: (MatterAppData) -> Unit,
    onConnected: () -> Unit,
    onBack: () -> Unit,
) {
    val viewState by viewModel.viewStateFlow.collectAsState()

    // Intercept the back click while the connection status isn't finished.
    BackHandler(enabled = !viewState.status.isFinishable) { }

    // Keyed on a constant, so this starts once per entry into composition. repeatOnLifecycle
    // reruns checkStatus each time the owner reaches STARTED, such as on return from another app,
    // and cancels the block when the owner drops below STARTED.
    LaunchedEffect(true) {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.checkStatus()
        }
    }

    // Saved across recreation, so once true it stays true. It gates the second and third dock
    // buttons, which become enabled 60 seconds after this effect starts or as soon as the sheet
    // confirms a value change, whichever comes first.
    var sheetTimedOut by rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(true) {
        delay(60_000)
        sheetTimedOut = true
    }

    // Every value change the sheet asks to confirm sets sheetTimedOut. A change to Hidden also
    // cancels the ready-to-connect step in the view model. Returning true means no change is
    // refused.
    val state = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = {
            if (it == ModalBottomSheetValue.Hidden) {
                viewModel.cancelReadyToConnect()
            }
            sheetTimedOut = true
            true
        }
    )

    // Commissioning results go to onCommissioningResult, and a cancellation is routed to
    // doNothing.
    val launcher = rememberGoogleHomeCommissioningLauncher(
        onResult = viewModel::onCommissioningResult,
        onCanceled = viewModel::doNothing
    )

    // Uses plain remember, not rememberSaveable, so after recreation it starts again from the
    // current view state.
    var latestVisibleViewState by remember { mutableStateOf(viewState) }

    // Reruns only when status changes by equality, so an equal status emitted again does not
    // repeat any of these effects.
    LaunchedEffect(key1 = viewState.status) {
        when (val status = viewState.status) {
            is MatterConnectViewState.Status.ReadyToConnect -> {
                // Below API 27 this branch does nothing, and the chooser at the end of this
                // function is not composed either. So neither the sheet nor markConnectionStarted
                // is reached here.
                if (Build.VERSION.SDK_INT < 27) return@LaunchedEffect

                // With no apps to choose from, the chooser is skipped and the connection is marked
                // started directly. Otherwise the sheet composed at the bottom is shown.
                if (status.apps.isEmpty()) {
                    viewModel.markConnectionStarted()
                } else {
                    state.show()
                }
            }

            is MatterConnectViewState.Status.ConnectionStarted -> {
                // Closes the chooser sheet that the ReadyToConnect branch may have opened.
                state.hide()
            }

            is MatterConnectViewState.Status.EnablingDiscovery -> DiscoveryManager.from(context).enableDiscovery()

            is MatterConnectViewState.Status.Connected -> {
                onConnected()
            }

            is MatterConnectViewState.Status.NotConnected -> navigateToError(PairingError.NOT_CONNECTED_TO_MATTER)
            is MatterConnectViewState.Status.Failure -> navigateToError(status.error)
            else -> {}
        }
    }

    // Saves the latest state to use while sliding out the content
    if (viewState.status.contentKey != MatterConnectViewState.ContentKey.None) {
        // This is written during composition. When the key is None, the previous state stays, so
        // AnimatedContent keeps its last target. The None branch below is reached only when the
        // first collected state already has that key.
        latestVisibleViewState = viewState
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            val titleResId = when (viewState.status.contentKey) {
                // The title follows the current viewState, while the back icon and body follow
                // latestVisibleViewState. CheckingResult picks one string resource and every other
                // key picks the other.
                MatterConnectViewState.ContentKey.CheckingResult -> 2132020059
                else -> 2132018300
            }

            val backButtonResId =
                if (latestVisibleViewState.status is MatterConnectViewState.Status.EnablingDiscovery ||
                    latestVisibleViewState.status is MatterConnectViewState.Status.CheckingResult
                ) {
                    // No navigation icon resource is passed while discovery is being enabled or a
                    // result is being checked, though onBack is still passed.
                    null
                } else {
                    AppIcon.ARROW_LEFT.resId
                }

            AppTopBar(
                title = stringResource(id = titleResId),
                navIconRes = backButtonResId,
                onNavClick = onBack
            )
        }
    ) { paddingValues ->
        AnimatedContent(
            targetState = latestVisibleViewState,
            modifier = Modifier
                .padding(paddingValues = paddingValues)
                .fillMaxSize(),
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            contentKey = { it.status.contentKey }
        ) { visibleViewState ->
            when (visibleViewState.status.contentKey) {
                // Because of contentKey, a crossfade plays only when the key changes. A new state
                // with the same key recomposes the current branch in place.
                MatterConnectViewState.ContentKey.None -> {
                    MaxSizeSpacer()
                }

                MatterConnectViewState.ContentKey.EnablingDiscovery -> {
                    MaxSizeSpinner(stringResource(2132020056))
                }

                MatterConnectViewState.ContentKey.CheckingResult -> {
                    MaxSizeSpinner(
                        stringResource(
                            2132018191
                        )
                    )
                }

                MatterConnectViewState.ContentKey.Default -> {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Copying the pairing code opens the app chooser, the same way the first
                        // dock button does.
                        MatterConnectContent(
                            matterData = matterData,
                            contentParams = contentParams,
                            onPairingCodeCopied = viewModel::showMatterApps
                        )

                        // The third button calls checkStatus(true), unlike the lifecycle-driven
                        // call with no argument.
                        PelneTroTripleButtonDock(
                            firstText = stringResource(2132020052),
                            firstOnClick = viewModel::showMatterApps,
                            secondText = stringResource(2132020063),
                            secondOnClick = viewModel::reenterDiscoveryMode,
                            thirdText = stringResource(2132017539),
                            thirdOnClick = { viewModel.checkStatus(true) },
                            secondEnabled = sheetTimedOut,
                            thirdEnabled = sheetTimedOut
                        )
                    }
                }
            }
        }
    }

    (viewState.status as? MatterConnectViewState.Status.ReadyToConnect)?.let {
        // Uses the same conditions as the ReadyToConnect branch of the effect, so the sheet shown
        // there is this one. Once the status leaves ReadyToConnect, the chooser leaves
        // composition.
        if (it.apps.isEmpty() || Build.VERSION.SDK_INT < 27) return@let

        // The caller is told of the selection first. Then Google Home goes through the
        // commissioning launcher, and any other app receives the device by its package name.
        MatterAppChooser(
            apps = it.apps,
            sheetState = state,
            onAppSelected = { selectedApp ->
                onAppSelected(selectedApp)
                if (selectedApp.isGoogleHome) {
                    // When the request completes, markConnectionStarted is called. The effect
                    // hides the sheet once the status becomes ConnectionStarted.
                    startGoogleHomeCommissioning(
                        context = context,
                        matterData = matterData,
                        launcher = launcher,
                        onRequestComplete = viewModel::markConnectionStarted
                    )
                } else {
                    // The selected app's packageName is passed as the application id, and
                    // completion likewise calls markConnectionStarted.
                    shareMatterDeviceWithHome(
                        context = context,
                        matterData = matterData,
                        applicationId = selectedApp.packageName,
                        onRequestComplete = viewModel::markConnectionStarted
                    )
                }
            }
        )
    }
}
