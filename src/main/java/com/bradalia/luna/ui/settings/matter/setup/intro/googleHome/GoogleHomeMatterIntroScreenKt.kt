/*
 * Shows the intro step of Matter setup. It collects the view model's UI state and shows a spinner
 * while loading, then a web page of intro content above two buttons. Failures are not drawn: a
 * LaunchedEffect keyed on the status passes the error to navigateToError. The origin picks both
 * the top bar (close or back) and the second button (skip or learn more). Both content variants
 * are ColumnScope extensions, so their web view can take the leftover height with weight(1f) above
 * the button dock.
 */
package com.bradalia.luna.ui.settings.matter.setup.intro.googleHome

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebViewState
import unnamed.IconType
import unnamed.InformationalWebView
import unnamed.MaxSizeSpinner
import unnamed.PairingError
import unnamed.PelneTroDoubleButtonDock
import unnamed.AppTopBar
import unnamed.primaryButton
import unnamed.tertiaryButton

@Composable
fun GoogleHomeMatterIntroScreen(
    model: GoogleHomeMatterIntroViewModel,
    origin: MatterSetupFlowParams.Origin,
    navigateToError: (PairingError) -> Unit,
    openWebPage: (Uri) -> Unit,
    onContinue: () -> Unit,
    onSkipSetup: () -> Unit,
    onQuitSetup: () -> Unit,
    onBack: () -> Unit
) {
    // Each new emission from uiStateFlow recomposes the screen, and the delegated state always
    // reads the latest value.
    val state by model.uiStateFlow.collectAsState()
    // Keyed on status, so navigation runs once each time the status changes to an unequal value
    // rather than on every recomposition; a repeated equal Failure does not navigate again.
    LaunchedEffect(state.status) {
        // Copied into a local because a delegated property cannot be smart-cast, and the cast is
        // needed to reach error.
        val status = state.status
        if (status is GoogleHomeMatterIntroViewState.Status.Failure) {
            navigateToError(status.error)
        }
    }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            if (origin == MatterSetupFlowParams.Origin.DeviceSetup) {
                // During device setup the close action sits on the action side; there is no nav icon
                AppTopBar(
                    title = stringResource(R.string.setup_matter_top_bar_title),
                    actionIconRes = IconType.XMARK.resId,
                    onActionClick = onQuitSetup
                )
            } else {
                // Every origin other than DeviceSetup gets a back arrow wired to onBack and no
                // close action.
                AppTopBar(
                    title = stringResource(R.string.setup_matter_top_bar_title),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = onBack
                )
            }
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The else branch covers Failure, which renders an empty column while the effect
                // above navigates away.
                when (state.status) {
                    GoogleHomeMatterIntroViewState.Status.Loading -> {
                        MaxSizeSpinner(text = stringResource(R.string.chatter_loading))
                    }

                    GoogleHomeMatterIntroViewState.Status.Ready -> {
                        if (origin == MatterSetupFlowParams.Origin.DeviceSetup) {
                            // A Ready state with a null introHtmlUrl still renders, with an empty
                            // string passed as the URL.
                            DeviceSetupContent(
                                url = state.introHtmlUrl ?: "",
                                onContinue = onContinue,
                                onSkipSetup = onSkipSetup,
                            )
                        } else {
                            GenericContent(
                                url = state.introHtmlUrl ?: "",
                                onLearnMore = {
                                    state.learnMoreUrl?.let {
                                        // The lambda reads state when tapped; if learnMoreUrl is
                                        // null the tap does nothing, and a malformed string is
                                        // passed on as whatever Uri.parse returns.
                                        openWebPage(Uri.parse(it))
                                    }
                                },
                                onContinue = onContinue,
                            )
                        }
                    }

                    else -> {
                        // Failure is handled by the LaunchedEffect above
                    }
                }
            }
        }
    )
}

@Composable
private fun ColumnScope.DeviceSetupContent(
    url: String,
    onContinue: () -> Unit,
    onSkipSetup: () -> Unit,
) {
    // Keyed on url, so recompositions reuse the same WebViewState and a new one is built only when
    // the URL changes.
    val webViewState = remember(url) { WebViewState(WebContent.Url(url, emptyMap())) }
    InformationalWebView(
        state = webViewState,
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
    )
    // Placed after the weighted web view, so the dock keeps its natural height at the bottom of
    // the column.
    PelneTroDoubleButtonDock(
        topButton = {
            primaryButton(
                text = stringResource(R.string.continue_btn_default),
                onClick = onContinue
            )
        },
        botButton = {
            tertiaryButton(
                text = stringResource(R.string.skip_button_title),
                onClick = onSkipSetup
            )
        }
    )
}

@Composable
private fun ColumnScope.GenericContent(
    url: String,
    onLearnMore: () -> Unit,
    onContinue: () -> Unit,
) {
    // Same keying as in DeviceSetupContent: a new WebViewState only when url changes.
    val webViewState = remember(url) { WebViewState(WebContent.Url(url, emptyMap())) }
    InformationalWebView(
        state = webViewState,
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
    )
    // Differs from DeviceSetupContent only in the bottom button, which opens the learn-more link
    // instead of skipping setup.
    PelneTroDoubleButtonDock(
        topButton = {
            primaryButton(
                text = stringResource(R.string.continue_btn_default),
                onClick = onContinue
            )
        },
        botButton = {
            tertiaryButton(
                text = stringResource(R.string.learn_more),
                onClick = onLearnMore
            )
        }
    )
}
