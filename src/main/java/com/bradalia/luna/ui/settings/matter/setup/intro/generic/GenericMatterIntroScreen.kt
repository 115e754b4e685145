/*
 * Renders the generic Matter intro screen by giving a shared base screen its title, back icon, a
 * progress overlay, a start button and a learn-more button. The base screen also receives the view
 * model and the error and connect navigation callbacks. The progress composable maps the current
 * intro status to a spinner modal. The learn-more button reads its URL from view state collected
 * here.
 */
package com.bradalia.luna.ui.settings.matter.setup.intro.generic

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import unnamed.IconType
import unnamed.PairingError
import unnamed.PelneTroProgressSpinnerModal
import unnamed.primaryButton
import unnamed.tertiaryButton

/**
 * Shows a blocking spinner with status-specific text while the device is being prepared or
 * discovery is being enabled; every other status renders nothing from this composable.
 */
@Composable
fun GenericMatterIntroProgressModel(
    status: MatterIntroViewState.Status
) {
    when (status) {
        MatterIntroViewState.Status.PreparingDevice -> {
            PelneTroProgressSpinnerModal(
                text = stringResource(R.string.matter_intro_status_preparing_device)
            )
        }

        MatterIntroViewState.Status.EnablingDiscovery -> {
            PelneTroProgressSpinnerModal(
                text = stringResource(R.string.matter_intro_status_enabling_discovery)
            )
        }

        else -> { }
    }
}

/**
 * Tapping get started only calls viewModel.startMatterSetup. onFinish also serves as the handler
 * for the back icon. Errors and the hand-off to the connect step reach the caller through the
 * callbacks given to the base screen.
 */
@Composable
fun GenericMatterIntroScreen(
    viewModel: MatterIntroViewModel,
    context: Context = LocalContext.current,
    navigateToError: (PairingError) -> Unit,
    navigateToConnect: (MatterConnectData) -> Unit,
    openWebPage: (Uri) -> Unit,
    onFinish: () -> Unit,
) {
    // collectAsState recomposes this screen on each emission, so the click handler always sees the
    // latest learn-more URL.
    val viewState by viewModel.viewStateFlow.collectAsState()

    // The content lambda passes the status it receives straight to the progress composable. If
    // matterLearnMoreUrl is null, tapping learn more does nothing.
    MatterIntroBaseScreen(
        viewModel = viewModel,
        context = context,
        navigateToError = navigateToError,
        navigateToConnect = navigateToConnect,
        content = { GenericMatterIntroProgressModel(it) },
        titleRes = R.string.matter_intro_overview_title,
        navIconRes = IconType.ARROW_LEFT.resId,
        onNavClick = onFinish,
        paragraphRes = 2132020054,
        smallParagraphRes = 2132020053,
        introBody = {
            primaryButton(
                text = stringResource(R.string.matter_intro_overview_get_started),
                onClick = { viewModel.startMatterSetup() }
            )
        },
        introFooter = {
            tertiaryButton(
                text = stringResource(R.string.screen_contextual_learn_more_button_text),
                onClick = {
                    // The URL is read from the current state when the button is clicked
                    viewState.matterLearnMoreUrl?.let { openWebPage(Uri.parse(it)) }
                }
            )
        }
    )
}
