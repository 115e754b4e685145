/*
 * Shows the screen that ends Matter setup. It shows a spinner while loading and otherwise shows a
 * hero image, a paragraph that names the network, and a continue button. MatterSetupCompleteScreen
 * collects the view model's uiState, picks a network name, and passes plain values and callbacks
 * into the private Content. On each resume it reloads data only when the status is Failure, so
 * returning to the screen retries a failed load.
 */
package com.bradalia.luna.ui.settings.matter.setup.complete

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradalia.luna.R
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle

import unnamed.AppTheme
import unnamed.IconType
import unnamed.MaxSizeSpinner
import unnamed.ImageSize
import unnamed.PelneTroButtonDock
import unnamed.ImageContainer
import unnamed.AppTopBar
import unnamed.TextLabel.paragraphMediumText
import unnamed.primaryButton

@Composable
fun MatterSetupCompleteScreen(
    viewModel: MatterSetupCompleteViewModel,
    onContinue: () -> Unit,
    onQuitSetup: () -> Unit
) {
    // collectAsState recomposes the screen on each emission, and the lambdas below read
    // state.value when they run, so they see the latest state rather than a captured copy.
    val state = viewModel.uiState.collectAsState()

    // The status is checked at resume time, so a load that failed while the app was in the
    // background is retried when the user comes back, and Loading or other statuses trigger no
    // extra load.
    DisposableEffectWithLifecycle(
        onResume = {
            if (state.value.status is MatterSetupCompleteViewState.Status.Failure) {
                viewModel.loadData()
            }
        }
    )

    // The top bar's close icon calls onQuitSetup, so the user can leave setup from any status,
    // including Loading.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = stringResource(id = R.string.matter_setup_complete_title),
                navIconRes = IconType.XMARK.resId,
                onNavClick = onQuitSetup
            )
        },
        content = { paddingValues ->
            AnimatedContent(
                targetState = state.value.status,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
            ) { status ->
                // Only the loading state shows a spinner; every other status shows the content.
                val loadingMessage = if (status == MatterSetupCompleteViewState.Status.Loading) {
                    stringResource(R.string.spinner_text_loading)
                } else {
                    null
                }
                // A non-null message stands only for the Loading branch.
                if (loadingMessage != null) {
                    MaxSizeSpinner(text = loadingMessage)
                } else {
                    // The name falls back in order: use networkName if it is present, else the
                    // retry message when fabricData.isExisting is true, else the default message.
                    // For example, a null networkName with isExisting true gives the retry
                    // message. This reads state.value, not the animated status, so content that is
                    // fading out also shows the current name.
                    val networkName = state.value.networkName ?: if (state.value.fabricData.isExisting)
                        stringResource(id = R.string.matter_setup_complete_retry_message)
                    else stringResource(R.string.matter_setup_complete_default_message)
                    Content(
                        networkName = networkName,
                        networkHeroUrl = state.value.networkHeroUrl,
                        onContinue = onContinue,
                    )
                }
            }
        }
    )
}

@Composable
private fun Content(
    networkName: String,
    networkHeroUrl: String?,
    onContinue: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The fixed 240.dp box keeps its space even when there is no hero URL, so the text and
        // button stay where they are.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
                .padding(10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            networkHeroUrl?.let { heroUrl ->
                ImageContainer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    url = heroUrl,
                    size = ImageSize.HORIZONTAL
                )
            }
        }
        // weight(1f) gives the paragraph all of the column's remaining height, which pushes the
        // button dock to the bottom. networkName is formatted into the instructions string.
        paragraphMediumText(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(
                    start = AppTheme.spacing.s,
                    top = AppTheme.spacing.s,
                    end = AppTheme.spacing.s
                ),
            text = stringResource(id = R.string.matter_setup_complete_instructions_message, networkName),
            textAlign = TextAlign.Center
        )
        PelneTroButtonDock {
            primaryButton(
                text = stringResource(id = R.string.matter_setup_complete_cta),
                onClick = onContinue
            )
        }
    }
}
