/*
 * Shows the introduction step for adding a fingerprint to an access control invite and sends the
 * user onward according to the view model's status. The screen collects the view model's state and
 * reacts to status changes in one effect that calls the navigation callbacks for Ready, the two
 * failure kinds and Failure. Tapping Continue does not navigate directly: it asks the view model
 * to connect and check the fingerprint limit, and navigation follows only once the resulting
 * status arrives. Content is stateless and draws the page from plain flags derived from that
 * state.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintIntroViewState.Status.Connecting as ConnectingStatus
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintIntroViewState.Status.FailedToCheckFingerprintLimit as FailedToCheckLimitStatus
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintIntroViewState.Status.FailedToConnect as FailedToConnectStatus
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintIntroViewState.Status.Failure as FailureStatus
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintIntroViewState.Status.Ready as ReadyStatus
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintIntroViewState.Status.Uninitialized as UninitializedStatus
import unnamed.ThrottledProgress
import unnamed.AppTheme
import unnamed.IconType
import unnamed.ImageScale
import unnamed.MainTheme
import unnamed.SetupError
import unnamed.PelneTroAlertDialog
import unnamed.PelneTroButtonDock
import unnamed.PelneTroImageContainer
import unnamed.PelneTroProgressSpinnerModal
import unnamed.AppTopBar
import unnamed.TextLabel.paragraphMediumText
import unnamed.primaryButton
import unnamed.tertiaryButton
import unnamed.verticalSpacer12

@Composable
fun AccessControlInviteFingerprintIntroScreen(
    viewModel: AccessControlInviteFingerprintIntroViewModel,
    imageDescription: String?,
    origin: InviteFingerprintFlowParams.FlowOrigin,
    onFailedToConnect: () -> Unit,
    onFailedToCheckFingerprintLimit: () -> Unit,
    onFailure: (SetupError) -> Unit,
    onBack: () -> Unit,
    onContinue: () -> Unit,
    onSkipSetup: () -> Unit,
    onQuitSetup: () -> Unit
) {
    // Reading the collected value here makes this composable recompose on every emission from the
    // view model's state.
    val state = viewModel.state.collectAsState().value

    // Prevents back press during device setup
    val isDeviceSetup = origin.isDeviceSetup
    // The handler is enabled only during device setup, where its empty body swallows system back;
    // otherwise back is handled as it would be without this handler.
    BackHandler(isDeviceSetup) {
        // do nothing
    }

    // Keyed on the status alone, so each callback fires once per change of status and not again on
    // recompositions that keep the same status.
    LaunchedEffect(state.status) {
        when (val status = state.status) {
            // Only this branch calls the screen's onContinue; the Continue button below triggers
            // the view model instead, which leads here once it reports Ready.
            ReadyStatus -> {
                // Continue with fingerprint flow
                onContinue()
            }
            FailedToCheckLimitStatus -> {
                onFailedToCheckFingerprintLimit()
            }
            FailedToConnectStatus -> {
                onFailedToConnect()
            }
            is FailureStatus -> {
                onFailure(status.error)
            }
            else -> Unit // No-op
        }
    }

    // Nothing is drawn while uninitialized, but the back handler and status effect above are
    // already registered, so they still apply during this state.
    if (state.status == UninitializedStatus) return

    // A non-null externalDeviceId selects the existing-user wording in the body text.
    Content(
        isDeviceSetup = origin.isDeviceSetup,
        imageDescription = imageDescription,
        isConnecting = (state.status == ConnectingStatus),
        maxFingerprintsReached = state.maxFingerprintsReached,
        isExistingUser = state.externalDeviceId != null,
        onBack = onBack,
        onContinue = { viewModel.connectAndCheckFingerprintLimitReached() },
        onSkipSetup = onSkipSetup,
        onQuitSetup = onQuitSetup
    )
}

/**
 * Lays out the page from flags alone, so it holds no state and can be drawn with any combination
 * of them.
 */
@Composable
fun Content(
    isDeviceSetup: Boolean,
    imageDescription: String? = null,
    isConnecting: Boolean,
    maxFingerprintsReached: Boolean,
    isExistingUser: Boolean,
    onBack: () -> Unit,
    onContinue: () -> Unit,
    onSkipSetup: () -> Unit,
    onQuitSetup: () -> Unit
) {
    MainTheme {
        // Content
        Scaffold(
            topBar = {
                if (isDeviceSetup) {
                    // During device setup the bar offers only a close action that quits setup,
                    // with no back arrow.
                    AppTopBar(
                        title = stringResource(unnamed.R.string.access_control_invite_fingerprint_intro_header_title),
                        actionIconRes = IconType.XMARK.resId,
                        onActionClick = onQuitSetup
                    )
                } else {
                    // Outside device setup the bar shows a back arrow wired to onBack and no close
                    // action.
                    AppTopBar(
                        title = stringResource(unnamed.R.string.access_control_invite_fingerprint_intro_header_title),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = onBack
                    )
                }
            },
            bottomBar = {
                PelneTroButtonDock {
                    primaryButton(
                        text = stringResource(unnamed.R.string.access_control_invite_fingerprint_intro_continue_button),
                        onClick = onContinue
                    )

                    // Skip is offered only during device setup, spaced below the primary button.
                    if (isDeviceSetup) {
                        verticalSpacer12()

                        tertiaryButton(
                            text = stringResource(unnamed.R.string.skip),
                            onClick = onSkipSetup
                        )
                    }
                }
            }
        ) { padding ->
            Column(
                modifier = Modifier.padding(padding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                PelneTroImageContainer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(240.dp),
                    contentDescription = imageDescription ?: "",
                    scale = ImageScale.MAX_SIZE
                )

                paragraphMediumText(
                    modifier = Modifier.padding(AppTheme.spacing.medium),
                    text = if (isExistingUser) {
                        stringResource(unnamed.R.string.access_control_invite_add_new_fingerprint_intro_body)
                    } else {
                        stringResource(unnamed.R.string.access_control_invite_fingerprint_intro_body)
                    }
                )
            }
        }

        // Drawn after the Scaffold, so the modal sits on top of the page; the identity lambda
        // makes its visibility follow isConnecting.
        ThrottledProgress(
            visibleItem = isConnecting,
            isVisible = { it },
        ) { PelneTroProgressSpinnerModal(text = stringResource(unnamed.R.string.establishing_connection)) }

        // The limit dialog stays up as long as the flag is true, and its only button quits setup
        // whichever origin opened the flow.
        if (maxFingerprintsReached) {
            PelneTroAlertDialog(
                title = stringResource(unnamed.R.string.access_control_invite_fingerprint_limit_reached_title),
                text = stringResource(unnamed.R.string.access_control_invite_fingerprint_limit_reached_message),
                rightButtonText = stringResource(unnamed.R.string.ok),
                onRightClick = onQuitSetup
            )
        }
    }
}
