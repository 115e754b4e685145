/*
 * Shows the progress of a firmware update driven by a view model's state flow. Status changes
 * start the update or navigate to success or error, and the body shows either a progress bar with
 * a percent or, once finalizing or done, a finishing message. Leaving composition cancels the
 * update if the latest flag asks for it, and the screen is kept awake while the lifecycle-bound
 * effect is active. DeviceBanner chooses between a looping Lottie animation and a device image,
 * and ProgressTitle puts an optional percent label before a title.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate.progress

import android.view.View
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Scaffold
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.bradalia.luna.R
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewState.Status.Failure
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewState.Status.Finalizing
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewState.Status.Initial
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewState.Status.Success
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewState.Status.Transferring

import unnamed.PelneTroButtonDock
import unnamed.FirmwareUpdateSingletons
import unnamed.ProgressBar
import unnamed.ImageContainer
import unnamed.PelneTroProgressSpinner
import unnamed.TextLabel
import unnamed.UpdateErrorType
import unnamed.AppTheme
import unnamed.tertiaryButton

/**
 * Navigation and finishing are left to the caller's lambdas; the screen only decides when to call
 * them, based on the status it collects.
 */
@Composable
fun FirmwareUpdateProgressScreen(
    viewModel: FirmwareUpdateProgressViewModel,
    cancelOnDispose: Boolean,
    navigateToSuccess: () -> Unit,
    navigateToError: (UpdateErrorType) -> Unit,
    onFinish: () -> Unit
) {
    // Each new state emitted by the view model recomposes the screen; the delegate always reads
    // the most recent value.
    val state by viewModel.getState().collectAsState()
    val view: View = LocalView.current
    // Keyed on the status alone, so the effect restarts only when the status value changes.
    // Changes to other state fields don't call startUpdate again or repeat a navigation.
    LaunchedEffect(state.status) {
        when (val status = state.status) {
            Initial -> {
                // Entering Initial is what starts the work; nothing else on this screen calls
                // startUpdate.
                viewModel.startUpdate()
            }
            is Success -> {
                navigateToSuccess()
            }
            is Failure -> {
                navigateToError(status.error)
            }
            else -> {
                // do nothing
            }
        }
    }

    // The cancel fires when the screen leaves composition, using the latest value of the flag.
    val currentCancelOnDispose by rememberUpdatedState(cancelOnDispose)
    // The cancel check happens at disposal time, not when the effect is created. Keying on
    // viewModel means a new view model instance also disposes the old effect and may cancel the
    // old update.
    DisposableEffect(viewModel) {
        onDispose {
            if (currentCancelOnDispose) {
                viewModel.cancelUpdate()
            }
        }
    }

    // Keeps the display from sleeping during the update and clears the flag when the effect is
    // disposed, so the setting doesn't outlive the screen.
    DisposableEffectWithLifecycle(onCreate = {
        view.keepScreenOn = true
    }, onDispose = {
        view.keepScreenOn = false
    })
    Scaffold(
        topBar = {
            FirmwareUpdateSingletons.title()
        },
        modifier = Modifier.fillMaxSize()
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .padding(horizontal = AppTheme.dimensions.paddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Looked up again on each recomposition by the current index; only its chipsetId is
            // used below, to pick the layout and message.
            val update = viewModel.getUpdateAt(state.updateIndex)
            // Finalizing and Success share the done layout, so the switch happens as soon as
            // transfer ends and doesn't wait for the result.
            val showDoneState = state.status == Finalizing || state.status == Success
            // The new content fades in after a 300 ms delay while the old content fades out right
            // away, so the two layouts don't fully overlap.
            AnimatedContent(targetState = showDoneState, modifier = Modifier.fillMaxWidth(), transitionSpec = {
                fadeIn(animationSpec = tween(delayMillis = 300)) togetherWith fadeOut(animationSpec = tween())
            }) { targetState ->
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A fixed 304 dp box holds the 240 dp banner at the top and bottom-aligned
                    // content below it, so switching between progress and done layouts doesn't
                    // change the height.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(304.dp), contentAlignment = Alignment.TopStart) {
                        if (!targetState) {
                            DeviceBanner(viewState = state, modifier = Modifier
                                .fillMaxWidth()
                                .height(240.dp))
                            // The branch reads the live status, not targetState, so outgoing
                            // progress content still shown during the fade can see Finalizing and
                            // show 100. A Transferring status with null progress shows 0; progress
                            // 42 gives a bar of 0.42 and a label of "42%".
                            val progress = when (val status = state.status) {
                                is Transferring -> status.progress ?: 0
                                Finalizing, Success -> 100
                                else -> 0
                            }
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .align(Alignment.BottomCenter),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Animating the fraction smooths jumps between progress updates
                                // instead of snapping the bar.
                                ProgressBar(
                                    progress = animateFloatAsState(
                                        progress / 100f,
                                        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
                                    ).value
                                )
                                ProgressTitle(
                                    modifier = Modifier.padding(top = AppTheme.dimensions.paddingLarge),
                                    title = stringResource(id = R.string.firmware_update_progress_device_updating),
                                    percent = progress
                                )
                            }
                        } else {
                            // Chipsets equal to "matter" get the device banner plus a centred
                            // message; every other chipset gets the spinner with the same message.
                            if (update.chipsetId == "matter") {
                                DeviceBanner(viewState = state, modifier = Modifier
                                    .fillMaxWidth()
                                    .height(240.dp))
                                TextLabel.paragraphMediumText(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight()
                                        .align(Alignment.BottomCenter),
                                    text = stringResource(id = R.string.firmware_update_anitpated_progress_message),
                                    textAlign = TextAlign.Center
                                )
                            } else {
                                PelneTroProgressSpinner(modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .align(Alignment.BottomCenter),
                                    stringResource(id = R.string.firmware_update_anitpated_progress_message))
                            }
                        }

                    }
                    // Shows "update N of M" when more than one update is queued
                    if (state.updateCount > 1) {
                        TextLabel.paragraphExtraSmallText(
                            modifier = Modifier.padding(top = AppTheme.dimensions.paddingSmall),
                            text = stringResource(2132020364, state.updateIndex + 1, state.updateCount),
                            color = AppTheme.colors.textSecondary
                        )
                    }
                    // Three cases pick the message. The done layout gets one fixed string. A
                    // matter chipset gets HTML-formatted text, with a different string once
                    // updateIndex is past the first update. Every other chipset gets a plain
                    // string.
                    TextLabel.paragraphMediumAnnotatedText(
                        modifier = Modifier.padding(top = AppTheme.dimensions.paddingMedium),
                        text = if (targetState) {
                            AnnotatedString(stringResource(2132017601))
                        } else if (update.chipsetId == "matter") {
                            if (state.updateIndex > 0) {
                                AnnotatedString.fromHtml(stringResource(2132020367))
                            } else {
                                AnnotatedString.fromHtml(stringResource(2132020366))
                            }
                        } else {
                            AnnotatedString(stringResource(2132020365))
                        },
                        textAlign = TextAlign.Center
                    )
                }
            }
            // The weighted spacer takes the leftover height, pushing the cancel dock to the bottom
            // of the column.
            Spacer(modifier = Modifier.weight(1f))
            // The cancel action appears and disappears with an animation whenever the state's
            // cancelAllowed flag changes.
            AnimatedVisibility(visible = state.cancelAllowed) {
                PelneTroButtonDock {
                    tertiaryButton(
                        text = stringResource(id = R.string.common_cta_cancel),
                    ) {
                        // The cancel is requested before onFinish, so the update is told to stop
                        // before the caller moves away.
                        viewModel.cancelUpdate()
                        onFinish()
                    }
                }
            }
        }
    }
}

/**
 * The modifier parameter is used only for the image branch; the animation branch builds its own
 * size.
 */
@Composable
fun DeviceBanner(
    viewState: FirmwareUpdateProgressViewState,
    modifier: Modifier
) {
    // ioLock is compared with true, so a null value takes the image branch, the same as false.
    if (viewState.ioLock == true) {
        // The composition result starts empty while the asset loads; LottieAnimation draws nothing
        // until it has a value, then loops forever.
        val lottieCompositionResult =
            rememberLottieComposition(spec = LottieCompositionSpec.Asset("lottie/install_lock_io_update_silver.json"))
        LottieAnimation(
            composition = lottieCompositionResult.value,
            iterations = LottieConstants.IterateForever,
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
        )
    } else {
        ImageContainer(
            modifier = modifier,
            url = viewState.deviceImageUrl ?: "",
        )
    }
}

/**
 * percent is nullable so callers can show just the title.
 */
@Composable
fun ProgressTitle(
    modifier: Modifier = Modifier,
    title: String,
    percent: Int?,
    color: Color = AppTheme.colors.textPrimary
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A null or negative percent hides the label. The fixed 45 dp width with end alignment
        // keeps the title from shifting as the text grows, for example from "5%" to "100%".
        if (percent != null && percent >= 0) {
            TextLabel.paragraphMediumText(
                modifier = Modifier
                    .width(45.dp)
                    .padding(end = 6.dp),
                text = "$percent%",
                textAlign = TextAlign.End
            )
        }
        // The color parameter applies only to the title, not to the percent label.
        TextLabel.paragraphMediumText(color = color, text = title, textAlign = TextAlign.Center)
    }
}
