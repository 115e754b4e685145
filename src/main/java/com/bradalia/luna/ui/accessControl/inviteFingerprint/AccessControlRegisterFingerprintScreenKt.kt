/*
 * Draws the fingerprint-registration screen. The public composable collects the view model's state
 * and starts registration when the lifecycle starts. It then passes the status and steps to a
 * stateless Content, which draws a top bar, a list of step rows and a Done button. Each row pairs
 * an image loaded with Coil, shown as an icon placeholder until it loads, with text drawn by a
 * framework TextView so that HTML markup in the step content is rendered. Both back presses and
 * the close icon go through a quit dialog, and only confirming it reaches the view model's
 * cancelRegistration.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import android.content.Context
import android.text.Html
import android.util.TypedValue
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.ResourceFont
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.takeOrElse
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import com.bradalia.luna.R
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import unnamed.AppTheme
import unnamed.IconType
import unnamed.MainTheme
import unnamed.QuitConfirmationAlertDialog
import unnamed.PelneTroButtonDock
import unnamed.PelneTroIcon
import unnamed.PelneTroProgressSpinnerModal
import unnamed.AppTopBar
import unnamed.horizontalSpacer8
import unnamed.TextLabel.paragraphMediumResText
import unnamed.primaryButton

/**
 * onSuccess is wired only to the Done button, and that button is enabled only while the status is
 * RegistrationSuccess.
 */
@Composable
fun AccessControlRegisterFingerprintScreen(
    viewModel: AccessControlInviteFingerprintViewModel,
    onSuccess: () -> Unit,
) {
    val viewState by viewModel.viewState.collectAsState()
    // Registration starts when the screen starts, only while the status is ReadyForRegistration; a
    // start in any other status does nothing.
    DisposableEffectWithLifecycle(
        onStart = {
            when (viewState.status) {
                AccessControlInviteFingerprintViewState.RegistrationStatus.ReadyForRegistration -> {
                    viewModel.startRegistration()
                }

                else -> Unit
            }
        },
    )

    val status = viewState.status
    // Throws IllegalStateException when registrationSteps is null, so the view model must fill in
    // the steps before this screen is composed.
    val steps = checkNotNull(viewState.registrationSteps) { "registrationSteps is null" }
    val nestedAlexaPairingStatus = viewState.status
    // True only in FinishingRegistration, and Content then lays a progress spinner modal over the
    // whole screen.
    val showAlexaPairingLoadingState =
        nestedAlexaPairingStatus is AccessControlInviteFingerprintViewState.RegistrationStatus.FinishingRegistration

    Content(
        status = status,
        steps = steps,
        showRetry = showAlexaPairingLoadingState,
        onPrimaryClick = onSuccess,
        onQuitConfirmed = { viewModel.cancelRegistration() },
    )
}

@Composable
private fun RegistrationStepImage(
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The content lambda runs again as the painter state changes, so the placeholder is
        // swapped for the real image once loading succeeds.
        SubcomposeAsyncImage(
            model = imageUrl,
            contentDescription = stringResource(id = R.string.accessibility_explainer_image),
        ) {
            val imageState = painter.state
            // Show the placeholder while loading or when the image failed to load
            if (imageState is AsyncImagePainter.State.Loading || imageState is AsyncImagePainter.State.Error) {
                // The placeholder gets the caller's modifier, so it fills the same fixed box the
                // image would and the row layout does not jump when the image arrives.
                ResImagePlaceholder(modifier)
            } else {
                SubcomposeAsyncImageContent(
                    modifier = modifier,
                    alignment = Alignment.TopStart,
                )
            }
        }
    }
}

@Composable
private fun ResImagePlaceholder(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PelneTroIcon(
            modifier = Modifier.size(56.dp),
            icon = IconType.IMAGE,
            tint = AppTheme.colors.iconTint,
        )
    }
}

@Composable
private fun Content(
    status: AccessControlInviteFingerprintViewState.RegistrationStatus,
    steps: List<AccessControlInviteFingerprintViewState.RegistrationStepContent>,
    showRetry: Boolean,
    onPrimaryClick: () -> Unit = { /* no op by default */ },
    onQuitConfirmed: () -> Unit = { /* no op by default */ },
) {
    // The flag is kept across recompositions by remember, and it is the only thing that controls
    // whether the quit dialog is shown.
    var showQuitDialog by remember { mutableStateOf(false) }
    // Back is intercepted in every status, including success, so it never leaves the screen
    // directly and only opens the quit dialog.
    BackHandler { showQuitDialog = true }

    MainTheme {
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.access_control_register_fingerprint_title),
                    navIconRes =
                        if (status == AccessControlInviteFingerprintViewState.RegistrationStatus.RegistrationSuccess) {
                            null
                        } else {
                            IconType.XMARK.resId
                        },
                    onNavClick = { showQuitDialog = true },
                )
            },
            bottomBar = {
                PelneTroButtonDock {
                    // Done stays disabled until registration succeeds, so onPrimaryClick cannot
                    // fire early.
                    primaryButton(
                        text = stringResource(R.string.general_done),
                        enabled =
                            status is
                                AccessControlInviteFingerprintViewState.RegistrationStatus.RegistrationSuccess,
                        onClick = onPrimaryClick,
                    )
                }
            },
        ) { padding ->
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(start = AppTheme.spacing.page, top = 7.dp, end = AppTheme.spacing.page),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                paragraphMediumResText(
                    textResId = R.string.access_control_register_fingerprint_subtitle,
                    modifier = Modifier.fillMaxWidth().padding(vertical = AppTheme.spacing.page),
                )
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    itemsIndexed(
                        items = steps,
                    ) { index, step ->
                        Row(
                            modifier =
                                if (index > 0) {
                                    Modifier.padding(top = AppTheme.spacing.medium)
                                } else {
                                    Modifier
                                },
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // A fixed 74 by 151 dp box keeps every step image and placeholder the
                            // same size, whatever the size of the loaded image.
                            RegistrationStepImage(
                                modifier = Modifier.size(width = 74.dp, height = 151.dp),
                                imageUrl = step.imageUrl,
                            )
                            horizontalSpacer8()
                            // The text takes the width left in the row after the image and the 8
                            // dp spacer.
                            RegistrationStepContent(text = step.content)
                        }
                    }
                }
            }
        }

        if (showQuitDialog) {
            // Both callbacks clear the flag; onQuit clears it before calling onQuitConfirmed, so
            // the dialog is already dismissed when cancellation starts.
            QuitConfirmationAlertDialog.showDialog(
                type = QuitConfirmationAlertDialog.QuitType.QuitFingerprintRegistration,
                onCancel = {
                    showQuitDialog = false
                },
                onQuit = {
                    showQuitDialog = false
                    onQuitConfirmed()
                },
            )
        }
        // Composed after the Scaffold, so the spinner is drawn on top of the step list and the
        // buttons.
        if (showRetry) {
            PelneTroProgressSpinnerModal(
                text = stringResource(R.string.access_control_register_fingerprint_loading),
            )
        }
    }
}

@Composable
private fun RegistrationStepContent(
    text: String,
    density: Density = LocalDensity.current,
) {
    // These values are worked out during composition but only used by the factory, which runs once
    // when the view is created; later style changes do not restyle an existing TextView, while the
    // update block does refresh its text.
    val textColor = AppTheme.colors.textColor.toArgb()
    val font = AppTheme.typography.body.fontFamily
    val fontWeight = AppTheme.typography.body.fontWeight ?: FontWeight.Normal
    // Unspecified sizes fall back to the current text style
    val textSizePx =
        with(density) {
            // For example, a 16 sp body size at density 2 with font scale 1 gives 32 px here.
            AppTheme.typography.body.fontSize.takeOrElse { LocalTextStyle.current.fontSize }.toPx()
        }
    val lineHeightPx =
        with(density) {
            // The line height is rounded to whole pixels because it is later combined with the
            // float text size to get the extra spacing; 24 sp at density 2 gives 48 px.
            AppTheme.typography.body.lineHeight.takeOrElse { LocalTextStyle.current.lineHeight }.roundToPx()
        }
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            createStepTextView(
                text,
                textSizePx,
                textColor,
                lineHeightPx,
                font,
                fontWeight,
                context,
            )
        },
        update = { textView ->
            textView.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        },
    )
}

/**
 * Builds a TextView styled to match the Compose body typography, since a plain Compose Text would
 * not interpret the HTML tags in the step content.
 */
private fun createStepTextView(
    text: String,
    textSizePx: Float,
    textColor: Int,
    lineHeightPx: Int,
    font: FontFamily?,
    fontWeight: FontWeight,
    context: Context,
): TextView =
    TextView(context).apply {
        @Suppress("DEPRECATION")
        this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        // COMPLEX_UNIT_PX is used because the size has already been converted to pixels; passing
        // it as sp would scale it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
        setTextColor(textColor)
        // The added spacing is the line height minus the text size, with a multiplier of 1; with
        // 48 px and 32 px that is 16 extra px per line, and a line height smaller than the text
        // size gives a negative value that tightens the lines.
        setLineSpacing(lineHeightPx - textSizePx, 1f)
        (font?.getFontResId(fontWeight))?.let {
            typeface = ResourcesCompat.getFont(context, it)
        }
    }

/**
 * Returns the resource id of the first ResourceFont whose weight equals the requested weight
 * exactly, with no nearest-weight fallback. For example, asking for W500 when only W400 and W700
 * are listed gives null.
 */
private fun FontFamily.getFontResId(weight: FontWeight): Int? {
    if (this is FontListFontFamily) {
        return (fonts.filterIsInstance<ResourceFont>().firstOrNull { it.weight == weight })
            ?.resId
    }
    // Any family that is not a FontListFontFamily also gives null.
    return null
}
