/*
 * Renders a device-setup step with a product image, a subtitle and a two-button dock, passing
 * every tap to a caller-supplied callback. A local boolean, set by the top bar's close icon,
 * decides whether the quit confirmation dialog is composed. Cancelling clears the flag, and
 * quitting hands control to onDismissSetup.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import unnamed.TextLabel.paragraphMediumText

@Composable
fun PositionAlarmHubScreen(
    productImageUrl: String,
    navigateBack: () -> Unit,
    onContinue: () -> Unit,
    onHubPlacementTips: () -> Unit,
    onDismissSetup: () -> Unit,
) {
    // remember keeps the flag across recompositions. Starting at false hides the dialog on first
    // display.
    var shown by remember { mutableStateOf(false) }
    // Shown after the close icon in the top bar is tapped
    if (shown) {
        // Composed ahead of MainTheme, so the dialog sits outside the theme wrapper used by the
        // rest of the screen. onQuit forwards onDismissSetup without clearing the flag.
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
            onCancel = { shown = false },
            onQuit = onDismissSetup,
        )
    }
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(R.string.position_alarm_hub),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = navigateBack,
                        actionIconRes = IconType.XMARK.resId,
                        onActionClick = { shown = true })
                },
            ) { padding ->
                ConstraintLayout(modifier = Modifier.padding(padding).fillMaxSize()) {
                    // Three references let the image, subtitle and dock be placed against the
                    // parent and against each other.
                    val (imageReff, textReff, buttonsReff) = createRefs()
                    ProductImage(
                        modifier = Modifier.constrainAs(imageReff) {
                            // With only a top link, the image keeps its own height from the top of
                            // the padded area.
                            top.linkTo(parent.top)
                        },
                        imageUrl = productImageUrl,
                    )
                    paragraphMediumText(
                        modifier = Modifier
                            .padding(AppTheme.spacing.medium)
                            .constrainAs(textReff) {
                                // Linking to the image's bottom keeps the subtitle right below the
                                // image, whatever height it ends up with.
                                top.linkTo(imageReff.bottom)
                            },
                        text = stringResource(R.string.firmware_position_alarm_subtitle),
                    )
                    PelneTroDoubleButtonDock(
                        modifier = Modifier
                            .constrainAs(buttonsReff) {
                                // Only the bottom edge is linked, so the dock's position does not
                                // depend on the image or the subtitle.
                                bottom.linkTo(parent.bottom)
                            },
                        topButton = {
                            primaryButton(
                                text = stringResource(R.string.continue_),
                                onClick = onContinue,
                            )
                        },
                        botButton = {
                            tertiaryButton(
                                text = stringResource(R.string.please_position_your_alarm_hub),
                                onClick = onHubPlacementTips,
                            )
                        },
                    )
                }
            }
        }
    }
}
