/*
 * Renders the Wi-Fi signal strength test screen for an integrated Wi-Fi device. The public screen
 * reads one value, signalStrength.wifi.state, and passes it to three places: the signal graphic,
 * the description text and the bottom button dock. The dock and the description each cross-fade
 * when that state changes. The screen holds no state of its own, so every change arrives through
 * its parameters.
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

import unnamed.IconType
import unnamed.PelneTroSignalState
import unnamed.SingleSegmentSignalStrengthComponent
import unnamed.PelneTroButtonDock
import unnamed.AppTopBar
import unnamed.AppDimens
import unnamed.primaryButton
import coil.compose.rememberAsyncImagePainter

/**
 * Chooses the single bottom action for the current signal state, giving each help case its own
 * troubleshooting callback.
 */
@Composable
private fun ButtonDock(
    signalState: PelneTroSignalState,
    onTestConnections: () -> Unit,
    onDone: () -> Unit,
    onTroubleshootPoorConnection: () -> Unit,
    onTroubleshootNoConnection: () -> Unit,
) {
    // Keyed on the state, so content for a new state fades in while the old content fades out
    // instead of swapping at once.
    AnimatedContent(
        targetState = signalState,
        transitionSpec = { fadeIn() togetherWith fadeOut() }
    ) {
        when (it) {
            PelneTroSignalState.Hidden -> PelneTroButtonDock {
                primaryButton(
                    text = stringResource(R.string.test_wifi_signal_strength),
                    onClick = onTestConnections,
                )
            }
            // While loading, no dock is drawn, so the bottom bar stays empty until a result state
            // arrives.
            PelneTroSignalState.Loading -> Unit
            PelneTroSignalState.Success -> PelneTroButtonDock {
                primaryButton(
                    text = stringResource(R.string.done),
                    onClick = onDone,
                )
            }
            // Warning and Error show the same need-help label but call different callbacks:
            // Warning leads to poor-connection help, while Error and Unknown lead to no-connection
            // help.
            PelneTroSignalState.Warning -> PelneTroButtonDock {
                primaryButton(
                    text = stringResource(R.string.need_help),
                    onClick = onTroubleshootPoorConnection,
                )
            }
            PelneTroSignalState.Error, PelneTroSignalState.Unknown -> PelneTroButtonDock {
                primaryButton(
                    text = stringResource(R.string.need_help),
                    onClick = onTroubleshootNoConnection,
                )
            }
        }
    }
}

/**
 * Picks the text shown under the signal graphic from the same state that drives the button dock,
 * so the message and the button always describe the same result.
 */
@Composable
private fun SignalDescription(
    signalState: PelneTroSignalState,
) {
    AnimatedContent(
        targetState = signalState,
        transitionSpec = { fadeIn() togetherWith fadeOut() }
    ) { state ->
        SignalStateDescription(
            messageRes = when (state) {
                // This when is used as a value, so it must cover every state; a new
                // PelneTroSignalState entry fails to compile until it gets a message here.
                PelneTroSignalState.Hidden -> R.string.str_signal_strength_content
                PelneTroSignalState.Loading -> R.string.str_signal_strength_progress_text
                PelneTroSignalState.Success -> R.string.lock_signal_good
                PelneTroSignalState.Warning -> R.string.lock_signal_poor
                // Unknown is treated exactly like Error, matching the button dock.
                PelneTroSignalState.Error, PelneTroSignalState.Unknown -> R.string.str_signal_strength_content_error_screen
            }
        )
    }
}

/**
 * Wires the caller's callbacks into the top bar and the dock. hideCloseIcon only changes the icon
 * passed to the top bar, and onClose is passed either way.
 */
@Composable
fun TestIntegratedSignalStrengthScreen(
    signalStrength: TestSignalStrengthViewState.SignalStrength.IntegratedWifi,
    productImageUrl: String?,
    hideCloseIcon: Boolean,
    onTestConnections: () -> Unit,
    onDone: () -> Unit,
    troubleshootPoorConnection: () -> Unit,
    troubleshootNoConnection: () -> Unit,
    onClose: () -> Unit,
) {
    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(id = R.string.title_signal_strength),
                // No navigation icon is shown when the close icon is hidden
                navIconRes = if (hideCloseIcon) null else IconType.XMARK.resId,
                onNavClick = onClose,
            )
        },
        bottomBar = {
            ButtonDock(
                signalState = signalStrength.wifi.state,
                onTestConnections = onTestConnections,
                onDone = onDone,
                onTroubleshootPoorConnection = troubleshootPoorConnection,
                onTroubleshootNoConnection = troubleshootNoConnection,
            )
        }
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows the router icon on the left and the product image on the right. The product
            // image is loaded from productImageUrl, with the lock icon given as the placeholder.
            // The graphic is capped at 250 dp wide and leaves a 72 dp gap before the description.
            SingleSegmentSignalStrengthComponent(
                modifier = Modifier
                    .widthIn(max = 250.dp)
                    .padding(
                        top = AppDimens.dimens.verticalPadding,
                        bottom = 72.dp,
                        start = AppDimens.dimens.horizontalPadding,
                        end = AppDimens.dimens.horizontalPadding,
                    ),
                leftPainter = painterResource(IconType.DEVICE_ROUTER.resId),
                rightPainter = rememberAsyncImagePainter(
                    model = productImageUrl,
                    placeholder = painterResource(IconType.DEVICE_400_LOCK.resId)
                ),
                leftLabel = stringResource(R.string.signal_strength_a11y_router_icon_label),
                rightLabel = stringResource(R.string.signal_strength_a11y_lock_icon_label),
                state = signalStrength.wifi.state
            )

            // Comes last in the column, so the text sits below the graphic, after that 72 dp gap.
            SignalDescription(signalState = signalStrength.wifi.state)
        }
    }
}
