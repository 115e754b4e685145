/*
 * Shows two failure screens for firmware updates: one lists each device whose update failed, and
 * one is a full-screen error message with no list. Both take the same pair of callbacks, try again
 * and update later, and bind them to buttons with the same two labels. Neither screen keeps state,
 * so the caller chooses which screen to show and what each callback does.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

/**
 * Uses a ConstraintLayout to stack an intro text, a scrolling device list and a two-button dock,
 * with the list filling the space between the other two.
 */
@Composable
fun FailedDevicesListScreen(
    failedFirmwareUpdateDetails: List<UpdateDetails>,
    onTryAgain: () -> Unit,
    onUpdateLater: () -> Unit,
) {
    MainTheme {
        Surface {
            Scaffold(
                topBar = {},
            ) {
                ConstraintLayout(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxSize()
                ) {
                    // The list's constraints point at both the text and the dock, so all three
                    // refs must exist before any constrainAs block uses them.
                    val (pelneTroTextRef, pelneTroListRef, pelneTroDoubleButtonDockRef) = createRefs()

                    TextLabel.paragraphMediumText(
                        modifier = Modifier
                            .padding(horizontal = AppTheme.spacing.horizontalPadding)
                            .constrainAs(pelneTroTextRef) {
                                // Only the text's top is constrained, so its height is whatever
                                // the wrapped string needs.
                                top.linkTo(
                                    parent.top,
                                    margin = AppTheme.spacing.topMargin
                                )
                            },
                        text = stringResource(id = R.string.ota_failure_fee_main),
                        textAlign = TextAlign.Center
                    )

                    LazyColumn(
                        modifier = Modifier
                            .constrainAs(pelneTroListRef) {
                                top.linkTo(
                                    pelneTroTextRef.bottom,
                                    margin = AppTheme.spacing.sectionGap
                                )
                                // With the bottom tied to the dock's top and fillToConstraints,
                                // the list gets exactly the gap between text and dock and scrolls
                                // inside it; without this, its height would follow its content
                                // rather than the gap.
                                bottom.linkTo(pelneTroDoubleButtonDockRef.top)
                                height = Dimension.fillToConstraints
                            }
                    ) {
                        // Shows one row per entry, in list order, with the deviceName and an
                        // error-tinted icon; an empty list leaves the gap blank.
                        items(failedFirmwareUpdateDetails) { device ->
                            pelneTroCompactListItem(
                                title = device.deviceName,
                                leadingIcon = IconType.EXCLAMATION_CIRCLE.resId,
                                iconTint = AppTheme.colors.error
                            )
                        }
                    }

                    // Pinned to the parent's bottom; the top button calls onTryAgain and the
                    // bottom one calls onUpdateLater.
                    PelneTroDoubleButtonDock(
                        modifier = Modifier.constrainAs(pelneTroDoubleButtonDockRef) {
                            bottom.linkTo(parent.bottom)
                        },
                        topButton = {
                            primaryButton(
                                text = stringResource(id = R.string.ota_failure_button_main),
                                onClick = onTryAgain
                            )
                        },
                        botButton = {
                            tertiaryButton(
                                text = stringResource(id = R.string.ota_failure_button_tertiary),
                                onClick = onUpdateLater
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * Shows the same two actions as FailedDevicesListScreen but names no devices, only a title and a
 * message.
 */
@Composable
fun AllUpdatesFailedScreen(
    onTryAgain: () -> Unit,
    onUpdateLater: () -> Unit,
){
    // The design system's error screen (its error icon, no back or close action): retry, or
    // update later.
    ErrorDialog.errorScreen(
        title = stringResource(id = R.string.ota_failure_all_update_title),
        message = stringResource(id = R.string.ota_failure_all_update_main),
        showBackButton = false,
        showCloseButton = false,
        primaryCtaText = stringResource(id = R.string.ota_failure_button_main),
        secondaryCtaText = stringResource(id = R.string.ota_failure_button_tertiary),
        onPrimaryCtaClicked = onTryAgain,
        onSecondaryCtaClicked = onUpdateLater
    )
}
