/*
 * Shows one step of Matter setup: it collects the view model's state, shows a spinner while
 * loading, shows a web page of requirements when ready, and hands a failure's error to
 * navigateToError. A bottom dock offers connecting to Google Home, plus either skipping
 * (device-setup origin) or connecting to another app. Each connect button first opens an HTML
 * information dialog when the state has popup text for it; only when that text is absent does it
 * call the connect callback at once. Two saveable booleans track the dialogs, which are drawn
 * after the Scaffold through the private InformationalPopup, whose buttons close the dialog before
 * running the chosen action.
 */
package com.bradalia.luna.ui.settings.matter.setup.requirements.googleHome

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.window.DialogProperties

import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams

import unnamed.IconType
import unnamed.InformationalWebView
import androidx.compose.runtime.remember
import unnamed.MaxSizeSpinner
import unnamed.PairingError
import unnamed.AlertSeverity
import unnamed.PelneTroDoubleButtonDock
import unnamed.PelneTroDoubleButtonDockInformationalDialog
import unnamed.AppTopBar
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebViewState
import unnamed.primaryButton
import unnamed.tertiaryButton

/**
 * The screen only decides which caller-supplied callback runs and when; all navigation and
 * quitting happen inside those callbacks.
 */
@Composable
fun GoogleHomeMatterRequirementsScreen(
    viewModel: GoogleHomeMatterRequirementsViewModel,
    origin: MatterSetupFlowParams.Origin,
    navigateToError: (PairingError) -> Unit,
    onConnectToGoogleHome: () -> Unit,
    onConnectToAnotherApp: () -> Unit,
    onSkipSetup: () -> Unit,
    onQuitSetup: () -> Unit,
    onBack: () -> Unit,
) {
    val viewState by viewModel.viewState().collectAsState()
    // Keyed on status, so the effect restarts only when the status value changes, and a failure
    // calls navigateToError once per change, not on every recomposition.
    LaunchedEffect(viewState.status) {
        // The local copy lets the smart cast to Failure apply, which a read through the delegated
        // viewState property does not allow.
        val status = viewState.status
        if (status is GoogleHomeMatterRequirementsViewState.Status.Failure) {
            navigateToError(status.error)
        }
    }
    // Origin picks three things: a close or back action in the top bar, skip or another-app as the
    // lower dock button, and what the dialog's secondary button does.
    val isDeviceSetup = origin == MatterSetupFlowParams.Origin.DeviceSetup
    // rememberSaveable keeps an open dialog open across configuration changes such as rotation.
    var googlePopupState by rememberSaveable { mutableStateOf(false) }
    var anotherAppPopupState by rememberSaveable { mutableStateOf(false) }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            if (origin == MatterSetupFlowParams.Origin.DeviceSetup) {
                // In device setup the bar has a close action that quits the whole flow, not a back
                // arrow.
                AppTopBar(
                    title = stringResource(R.string.google_matter_setup_nav_bar_title),
                    actionIconRes = IconType.XMARK.resId,
                    onActionClick = onQuitSetup,
                )
            } else {
                AppTopBar(
                    title = stringResource(R.string.google_matter_setup_nav_bar_title),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = onBack,
                )
            }
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize(),
            ) {
                // Any other status, including Failure, shows only the button dock while the effect
                // above handles navigation.
                when (viewState.status) {
                    GoogleHomeMatterRequirementsViewState.Status.Loading -> {
                        MaxSizeSpinner(stringResource(R.string.ah_palomino_loading_please_don_t_power_off))
                    }
                    GoogleHomeMatterRequirementsViewState.Status.Ready -> {
                        // The requirements page is the state's URL (as GoogleHomeSkipScreen shows
                        // its info page); a null URL renders as an empty page rather than failing.
                        val url = viewState.requirementsHtmlUrl.orEmpty()
                        // Keyed on url, so a changed URL builds a fresh WebViewState, while the
                        // same URL keeps the loaded page across recompositions.
                        val webState = remember(url) { WebViewState(WebContent.Url(url, emptyMap())) }
                        // weight(1f) lets the page take all the height the dock leaves free.
                        InformationalWebView(
                            state = webState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                        )
                    }
                    else -> {}
                }

                PelneTroDoubleButtonDock(
                    topButton = {
                        primaryButton(
                            text = stringResource(R.string.google_matter_setup_compatible_apps_connect_to_google_home),
                            onClick = {
                                val isBodyHtmlNull = viewState.googleHomePopupHtml != null
                                if (isBodyHtmlNull) {
                                    // The local flag is true when popup HTML exists, and then the
                                    // connect callback waits for the dialog's primary button.
                                    googlePopupState = true
                                } else {
                                    // With no popup text, connecting to Google Home starts at
                                    // once.
                                    onConnectToGoogleHome()
                                }
                            },
                        )
                    },
                    botButton = {
                        if (isDeviceSetup) {
                            // Skip runs directly, with no confirmation dialog.
                            tertiaryButton(
                                text = stringResource(R.string.generic_skip),
                                onClick = {
                                    onSkipSetup()
                                },
                            )
                        } else {
                            tertiaryButton(
                                text = stringResource(R.string.google_matter_setup_compatible_apps_connect_to_another_app),
                                onClick = {
                                    val isBodyHtmlNull = viewState.anotherAppPopupHtml != null
                                    if (isBodyHtmlNull) {
                                        // Same pattern as the Google Home button, using the
                                        // another-app popup text and callback.
                                        anotherAppPopupState = true
                                    } else {
                                        onConnectToAnotherApp()
                                    }
                                },
                            )
                        }
                    },
                )
            }
        },
    )

    // error() throws IllegalStateException if the HTML is null while the flag is set, so the flag
    // must only be set when the text exists.
    if (googlePopupState) {
        InformationalPopup(
            html = viewState.googleHomePopupHtml
                ?: error(
                    "googleHomePopupHtml is null",
                ),
            isDeviceSetup = isDeviceSetup,
            onSkipSetup = onSkipSetup,
            onConnect = onConnectToGoogleHome,
            onDismiss = { googlePopupState = false },
        )
    }

    // Each dialog is tied to its own flag and HTML field, so closing one leaves the other's state
    // unchanged.
    if (anotherAppPopupState) {
        InformationalPopup(
            html = viewState.anotherAppPopupHtml
                ?: error(
                    "anotherAppPopupHtml is null",
                ),
            isDeviceSetup = isDeviceSetup,
            onSkipSetup = onSkipSetup,
            onConnect = onConnectToAnotherApp,
            onDismiss = { anotherAppPopupState = false },
        )
    }
}

@Composable
private fun InformationalPopup(
    html: String,
    isDeviceSetup: Boolean,
    onSkipSetup: () -> Unit,
    onConnect: () -> Unit,
    onDismiss: () -> Unit,
) {
    // With dismissOnClickOutside false, outside taps are ignored; the dialog closes through its
    // buttons or a dismiss request, both of which clear the caller's flag via onDismiss.
    PelneTroDoubleButtonDockInformationalDialog(
        onDismissRequest = onDismiss,
        content = AnnotatedString.fromHtml(html),
        icon = IconType.KEYPAD,
        type = AlertSeverity.NEUTRAL,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
        onPrimaryButtonClick = {
            onDismiss()
            onConnect()
        },
        primaryButtonText = stringResource(R.string.google_matter_setup_info_popup_proceed),
        onSecondaryButtonClick = {
            onDismiss()
            if (isDeviceSetup) {
                // The secondary button always closes the dialog; in device setup it also skips
                // setup, otherwise it only returns to this screen.
                onSkipSetup()
            }
        },
        secondaryButtonText = if (isDeviceSetup) {
            // The label matches that behavior: Skip in device setup, Back elsewhere.
            stringResource(R.string.generic_skip)
        } else {
            stringResource(R.string.generic_back)
        },
    )
}
