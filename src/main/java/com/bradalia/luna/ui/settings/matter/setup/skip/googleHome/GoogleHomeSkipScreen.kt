/*
 * Draws the Google Home skip screen from the view model's state flow. Loading shows a spinner,
 * Ready shows the page at the state's info URL, and Failure leaves the body empty while a keyed
 * effect passes the error to navigateToErrorScreen. The top bar's back arrow calls closeClick and
 * its X calls quitSetupClick. A Done button below the body calls doneClick in any status.
 */
package com.bradalia.luna.ui.settings.matter.setup.skip.googleHome

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import unnamed.AppTopBar
import unnamed.IconType
import unnamed.InformationalWebView
import unnamed.MaxSizeSpinner
import unnamed.PairingError
import unnamed.PelneTroButtonDock
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebViewState
import unnamed.primaryButton

/**
 * Tells what skipping the Google Home setup means (the page at the state's info URL) and lets the
 * user go back to the intro once read, close the screen or quit the setup.
 */
@Composable
fun GoogleHomeSkipScreen(
    pairingModel: GoogleHomeSkipViewModel,
    navigateToErrorScreen: (PairingError) -> Unit,
    doneClick: () -> Unit,
    closeClick: () -> Unit,
    quitSetupClick: () -> Unit,
) {
    // collectAsState makes the screen recompose each time the view model publishes a new state.
    val viewState by pairingModel.viewState.collectAsState()
    // Keyed on status, so a failure navigates once rather than on every recomposition.
    LaunchedEffect(viewState.status) {
        // The status is copied into a local so the smart cast to Failure holds, because a
        // delegated property cannot be smart-cast.
        val status = viewState.status
        if (status is GoogleHomeSkipViewState.Status.Failure) {
            navigateToErrorScreen(status.error)
        }
    }

    // The Scaffold's padding is applied to the Column, so the body starts below the top bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = stringResource(R.string.google_matter_setup_nav_bar_title),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = closeClick,
                actionIconRes = IconType.XMARK.resId,
                onActionClick = quitSetupClick,
            )
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize(),
            ) {
                // The when switches only the body; the button dock below it is drawn for every
                // status.
                when (viewState.status) {
                    GoogleHomeSkipViewState.Status.Loading -> {
                        MaxSizeSpinner(stringResource(R.string.ah_palomino_loading_please_don_t_power_off))
                    }
                    GoogleHomeSkipViewState.Status.Ready -> {
                        // orEmpty turns a missing URL into a blank one, so WebContent.Url always
                        // gets a non-null string.
                        val url = viewState.infoHtmlUrl.orEmpty()
                        // Because it is keyed on the URL, the same WebViewState survives
                        // recompositions. A new one, and so a new page load, comes only when the
                        // URL changes.
                        val webState = remember(url) { WebViewState(WebContent.Url(url, emptyMap())) }
                        // weight(1f) gives the page the height the Column has left after the
                        // button dock.
                        InformationalWebView(
                            state = webState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                        )
                    }
                    // Failure leaves the body empty: the effect above navigates to the error.
                    else -> {}
                }

                // The dock sits outside the when, so Done is available while loading and after a
                // failure too.
                PelneTroButtonDock {
                    primaryButton(
                        text = stringResource(R.string.common_done),
                        onClick = doneClick,
                    )
                }
            }
        },
    )
}
