/*
 * Shows the signal-strength test for a standalone bridge: a top bar, a router–bridge–lock diagram,
 * a result description and one bottom action button. TestBridgeSignalStrengthScreen reads two link
 * states from the view state: routerToBridge and bridgeToLock. It passes them, in that order, as
 * the from/to pair to the diagram, to SignalDescription and to ButtonDock. Both SignalDescription
 * and ButtonDock cross-fade whenever that pair changes. No state is held here, and every user
 * action leaves through the callbacks passed in.
 */
package com.bradalia.luna.ui.signalStrength.testConnection

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import unnamed.AppDimens
import unnamed.IconType
import unnamed.PelneTroSignalState
import unnamed.SignalStrengthComponent
import unnamed.PelneTroButtonDock
import unnamed.AppTopBar
import unnamed.TextLabel
import coil.compose.rememberAsyncImagePainter
import unnamed.primaryButton

/**
 * Picks the bottom action from the pair of router-to-bridge and bridge-to-lock levels. Any pair
 * not listed here, for example Loading to Hidden or Hidden to Warning, falls to the else branch
 * and shows no button.
 */
@Composable
@Suppress("LongParameterList")
fun ButtonDock(
    from: PelneTroSignalState,
    to: PelneTroSignalState,
    onTestConnections: () -> Unit,
    onDone: () -> Unit,
    onTroubleshootPoorConnection: () -> Unit,
    onTroubleshootNoConnection: () -> Unit,
) {
    // The target is a Pair, and Pair compares by value, so the fade runs only when one of the two
    // states actually changes. Recomposing with the same states keeps the current content.
    AnimatedContent(
        targetState = from to to,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
    ) { target ->
        with(target) {
            // Builds a fresh Pair from the destructured target so that each branch matches both
            // link states at once. For example, from=Success and to=Warning matches the mixed
            // branch and offers onTroubleshootPoorConnection.
            when (component1() to component2()) {
                // When both links are Loading, the dock shows no button.
                PelneTroSignalState.Loading to PelneTroSignalState.Loading -> {
                    // ignore
                }
                // When both links are Hidden, the only action offered is the one that starts the
                // test through onTestConnections.
                PelneTroSignalState.Hidden to PelneTroSignalState.Hidden -> {
                    PelneTroButtonDock {
                        primaryButton(
                            text = stringResource(R.string.bob_diagnostics_signalStrength_testSignal_button),
                            onClick = onTestConnections,
                        )
                    }
                }
                // Warning on both links or Success on both links ends the flow through onDone, while a
                // mix of Warning and Success goes to poor-connection troubleshooting.
                PelneTroSignalState.Warning to PelneTroSignalState.Warning, PelneTroSignalState.Success to PelneTroSignalState.Success -> {
                    PelneTroButtonDock {
                        primaryButton(
                            text = stringResource(R.string.bob_diagnostics_signalStrength_distanceToBridge_button),
                            onClick = onDone,
                        )
                    }
                }
                // A mix of Warning and Success leads to poor-connection troubleshooting.
                PelneTroSignalState.Warning to PelneTroSignalState.Success,
                PelneTroSignalState.Success to PelneTroSignalState.Warning,
                -> {
                    PelneTroButtonDock {
                        primaryButton(
                            text = stringResource(R.string.bob_diagnostics_noConnection_troubleshooting_header),
                            onClick = onTroubleshootPoorConnection,
                        )
                    }
                }
                // Error or Unknown on the second link, or Error or Unknown on both, leads to
                // no-connection troubleshooting, under the same header label as the poor case.
                PelneTroSignalState.Warning to PelneTroSignalState.Error, PelneTroSignalState.Success to PelneTroSignalState.Error,
                PelneTroSignalState.Unknown to PelneTroSignalState.Error, PelneTroSignalState.Unknown to PelneTroSignalState.Unknown,
                PelneTroSignalState.Error to PelneTroSignalState.Error, PelneTroSignalState.Error to PelneTroSignalState.Unknown,
                -> {
                    // This branch differs from the poor-connection branch only in its callback, so
                    // the label alone cannot tell the two cases apart.
                    PelneTroButtonDock {
                        primaryButton(
                            text = stringResource(R.string.bob_diagnostics_noConnection_troubleshooting_header),
                            onClick = onTroubleshootNoConnection,
                        )
                    }
                }
                else -> {
                    // ignore
                }
            }
        }
    }
}

/**
 * Chooses a title and a body text from the same state pair as ButtonDock. Only Loading/Loading and
 * pairs starting with Hidden produce text. Any other pair, such as Success to Success, yields two
 * empty strings, and render then shows nothing.
 */
@Composable
fun SignalDescription(
    from: PelneTroSignalState,
    to: PelneTroSignalState,
) {
    AnimatedContent(
        targetState = from to to,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
    ) { target ->
        when (target.component1() to target.component2()) {
            // The title "-" is not empty, so render still shows it as a header above the distance
            // description.
            PelneTroSignalState.Loading to PelneTroSignalState.Loading -> "-" to stringResource(R.string.bob_diagnostics_signalStrength_distanceToBridge_description)
            PelneTroSignalState.Hidden to PelneTroSignalState.Hidden -> "-" to stringResource(R.string.bob_diagnostics_signalStrength_distanceToBridge_description)
            // Hidden to Success also shows the weak-signal result texts.
            PelneTroSignalState.Hidden to PelneTroSignalState.Warning, PelneTroSignalState.Hidden to PelneTroSignalState.Success -> {
                stringResource(R.string.bob_diagnostics_signalStrength_weakSignalResult_header) to
                    stringResource(R.string.bob_diagnostics_signalStrength_weakSignalResult_description)
            }
            // Hidden to Error shows the no-signal texts. Hidden to Unknown is not listed, so it
            // falls to the else branch and shows no description.
            PelneTroSignalState.Hidden to PelneTroSignalState.Error -> {
                stringResource(R.string.bob_diagnostics_signalStrength_noSignalResult_header) to
                    stringResource(R.string.bob_diagnostics_signalStrength_noSignalResult_description)
            }
            else -> {
                "" to ""
            }
        }.render(
            title = { it },
            text = { it },
        )
    }
}

/**
 * Connects the standalone-bridge view state to the layout. The top bar, the bottom dock and the
 * body all read the same two link states, so they stay consistent within one composition.
 */
@Composable
fun TestBridgeSignalStrengthScreen(
    signalStrength: TestSignalStrengthViewState.SignalStrength.StandaloneBridge,
    productImageUrl: String?,
    hideCloseIcon: Boolean,
    onTestConnections: () -> Unit,
    onDone: () -> Unit,
    troubleshootPoorConnection: () -> Unit,
    troubleshootNoConnection: () -> Unit,
    onClose: () -> Unit,
) {
    // The Scaffold's content padding is applied to the Column below, which keeps the diagram and
    // text clear of the top bar and the bottom dock.
    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(R.string.bob_diagnostics_signalStrength_title),
                actionIconRes = if (!hideCloseIcon) IconType.XMARK.resId else null,
                onActionClick = onClose,
            )
        },
        bottomBar = {
            ButtonDock(
                from = signalStrength.routerToBridge.state,
                to = signalStrength.bridgeToLock.state,
                onTestConnections = onTestConnections,
                onDone = onDone,
                onTroubleshootPoorConnection = troubleshootPoorConnection,
                onTroubleshootNoConnection = troubleshootNoConnection,
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The widthIn limit caps the diagram at 400dp on wide screens. The 72dp bottom padding
            // separates it from the description that follows in the Column.
            SignalStrengthComponent(
                modifier = Modifier
                    .widthIn(max = 400.dp)
                    .padding(
                        start = AppDimens.current.horizontalPadding,
                        top = AppDimens.current.verticalPadding,
                        end = AppDimens.current.horizontalPadding,
                        bottom = 72.dp,
                    ),
                leftPainter = painterResource(IconType.DEVICE_ROUTER.resId),
                middlePainter = painterResource(IconType.DEVICE_CONNECT.resId),
                // remote product image, with the lock icon as the error painter
                rightPainter = rememberAsyncImagePainter(
                    productImageUrl,
                    null,
                    painterResource(IconType.DEVICE_400_LOCK.resId),
                ),
                leftLabel = stringResource(R.string.global_router),
                middleLabel = stringResource(R.string.global_bridge),
                rightLabel = stringResource(R.string.global_lock),
                leftState = signalStrength.routerToBridge.state,
                rightState = signalStrength.bridgeToLock.state,
            )
            // Placed after the diagram in the top-arranged Column, so its text sits directly below
            // the device icons.
            SignalDescription(
                from = signalStrength.routerToBridge.state,
                to = signalStrength.bridgeToLock.state,
            )
        }
    }
}

/**
 * Shows the pair's first value as the description title and its second as the text, each passed
 * through its mapper; an empty part is left out.
 */
@Composable
private fun Pair<String, String>.render(
    title: (String) -> String,
    text: (String) -> String,
) {
    // The 8dp spacing applies only between emitted children, so it appears only when both the
    // title and the text are present.
    Column(
        modifier = Modifier.padding(horizontal = AppDimens.current.horizontalPadding),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The emptiness check runs on the mapper's output, not on the raw value, so a mapper that
        // returns an empty string hides the header. SignalDescription passes identity mappers.
        title(first).takeIf { it.isNotEmpty() }?.let { TextLabel.headerSmallText(text = it) }
        // For the else case in SignalDescription, both parts are empty, so the Column emits no
        // children and only its padding remains.
        text(second).takeIf { it.isNotEmpty() }?.let { TextLabel.paragraphMediumText(text = it) }
    }
}
