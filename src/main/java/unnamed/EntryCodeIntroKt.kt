/*
 * Renders an intro screen for entry codes: a top bar with a close icon, a product image loaded
 * from the given URL, body text, and a two-button dock pinned to the bottom. Continue taps reach
 * onContinue through a 500 ms debounce, and skip taps reach onSkip. The close icon does not leave
 * directly; it sets remembered state that shows a confirmation dialog whose positive button also
 * calls onSkip. Close and skip taps are logged under the screen name "entry_code_intro".
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun CreateEntryCodeIntroScreen(
    productImageUrl: String,
    onContinue: () -> Unit = {},
    onSkip: () -> Unit = {},
) {
    // Drives whether the confirmation dialog is composed; remember keeps it across recompositions,
    // and the top bar close click sets it.
    var dialogShown by remember { mutableStateOf(false) }
    // Time in epoch milliseconds of the last accepted continue tap; starting at 0 means the first
    // tap always passes the debounce check.
    var lastClick by remember { mutableLongStateOf(0L) }

    BackHandler(false) {
        dialogShown = true
        logButtonTap("entry_code_intro", "entry_code_intro_android_system_back_tapped")
    }

    MainTheme {
        Surface {
            Scaffold(topBar = {
                AppTopBar(
                    title = stringResource(R.string.pelnetro_title),
                    navIconRes = IconType.XMARK.resId,
                    onNavClick = {
                        dialogShown = true
                        logButtonTap(
                            "entry_code_intro",
                            "entry_code_intro_close_tapped"
                        )
                    },
                )
            }) { contentPadding ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(contentPadding)
                        .fillMaxHeight()
                ) {
                    // References used to stack the layout vertically: image at the parent top,
                    // text under the image, button dock at the parent bottom.
                    val (contentRef, imageRef, bottomButtonRef) = createRefs()

                    ProductImage(
                        modifier = Modifier
                            .constrainAs(imageRef) {
                                top.linkTo(parent.top)
                            },
                        imageUrl = productImageUrl,
                    )

                    TextLabel.paragraphMediumText(modifier = Modifier
                        .padding(AppTheme.spacing.contentPadding)
                        .constrainAs(contentRef) {
                            top.linkTo(imageRef.bottom)
                        },
                        text = stringResource(R.string.entry_code_intro_body)
                    )
                    PelneTroDoubleButtonDock(
                        modifier = Modifier.constrainAs(bottomButtonRef) {
                            bottom.linkTo(parent.bottom)
                        },
                        topButton = {
                            primaryButton(
                                text = stringResource(R.string.dosing_guide_cta),
                                onClick = {
                                    // Ignore taps that come within 500 ms of the last accepted one
                                    val currentTime = System.currentTimeMillis()
                                    if (currentTime.minus(lastClick) > 500) {
                                        // Updated before onContinue runs, so the window starts at
                                        // the accepted tap: with taps at 1000 and 1300 ms the
                                        // second is dropped (300 is not over 500), while a tap at
                                        // 1501 ms is accepted; a gap of exactly 500 is also
                                        // dropped.
                                        lastClick = currentTime
                                        onContinue()
                                    }
                                }
                            )
                        },
                        botButton = {
                            tertiaryButton(
                                text = stringResource(R.string.btn_skip),
                                onClick = {
                                    onSkip()
                                    logButtonTap(
                                        "entry_code_intro",
                                        "entry_code_intro_skip_tapped"
                                    )
                                }
                            )
                        }
                    )
                }

                // Dismissing or tapping the left button clears the flag and hides the dialog; the
                // right button runs the same onSkip as the skip button but without the skip log
                // entry.
                if (dialogShown) {
                    PelneTroAlertDialog(
                        title = stringResource(R.string.entry_code_intro_alert_title),
                        text = stringResource(R.string.entry_code_intro_alert_description),
                        rightButtonText = stringResource(R.string.entry_code_intro_positive_cta),
                        leftButtonText = stringResource(R.string.alert_leave_back),
                        onLeftClick = { dialogShown = false },
                        onDismissRequest = { dialogShown = false },
                        onRightClick = onSkip
                    )
                }
            }
        }
    }
}

/**
 * Shared by the close, back and skip handlers so every log entry passes the screen name and a
 * button id to ScreenViewTracker.trackNavigation in that order.
 */
private fun logButtonTap(currentScreen: String, button: String) {
    ScreenViewTracker.trackNavigation(currentScreen, button)
}
