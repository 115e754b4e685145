/*
 * Shows the result of a button connection test as a Compose screen, with a product image at the
 * top, a message beneath it and an action dock pinned to the bottom. The single connectionQuality
 * input drives three choices: the message string, its alignment and which dock appears. Only GOOD
 * counts as success, and any other quality takes the problem path. All callbacks default to
 * no-ops, so callers may pass only the ones they need.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.alarms.model.AlarmDeviceStatus.ConnectionQuality
import com.bradalia.luna.alarms.model.AlarmDeviceStatus.ConnectionQuality.GOOD

/**
 * primaryAction is wired in both branches, while secondaryAction and tertiaryAction only reach a
 * button when the quality is not GOOD.
 */
@Composable
fun ButtonConnectionTestResultScreen(
    imageUrl: String,
    connectionQuality: ConnectionQuality,
    primaryAction: () -> Unit = {},
    secondaryAction: () -> Unit = {},
    tertiaryAction: () -> Unit = {},
) {

    MainTheme {
        Surface {
            // The empty topBar leaves no bar, but the scaffold's content padding is still applied
            // to the layout below.
            Scaffold(topBar = {}) {
                ConstraintLayout(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxSize()
                ) {
                    // Only vertical links are set: the image hangs from the parent top, the text
                    // from the image bottom, and the dock from the parent bottom.
                    val (image, text, button) = createRefs()
                    ProductImage(
                        modifier = Modifier.constrainAs(image) {
                            top.linkTo(parent.top)
                        },
                        imageUrl = imageUrl,
                    )
                    // A GOOD result shows the success message centred, and any other quality shows
                    // the problem message left-aligned.
                    TextLabel.paragraphMediumText(
                        modifier = Modifier
                            .padding(horizontal = PelneTroTheme.dimensions.horizontalPadding)
                            .padding(top = PelneTroTheme.dimensions.verticalGap)
                            .constrainAs(text) { top.linkTo(image.bottom) },
                        text = if (connectionQuality == GOOD) stringResource(R.string.button_connection_test_good) else stringResource(
                            R.string.button_connection_test_problem
                        ),
                        textAlign = if (connectionQuality == GOOD) TextAlign.Center else TextAlign.Left,
                    )

                    // On success the dock holds a single continue button that calls primaryAction.
                    if (connectionQuality == GOOD) {
                        PelneTroButtonDock(
                            modifier = Modifier.constrainAs(button) {
                                bottom.linkTo(parent.bottom)
                            },
                        ) {
                            primaryButton(
                                text = stringResource(R.string.button_connection_test_continue),
                                onClick = primaryAction,
                            )
                        }
                    } else {
                        // Otherwise three buttons appear: continue calls primaryAction, new Wi-Fi
                        // network calls secondaryAction, and cancel calls tertiaryAction.
                        PelneTroTripleButtonDock(
                            modifier = Modifier.constrainAs(button) {
                                bottom.linkTo(parent.bottom)
                            },
                            firstText = stringResource(R.string.button_connection_test_continue),
                            firstOnClick = primaryAction,
                            secondText = stringResource(R.string.button_connection_test_new_wifi_network),
                            secondOnClick = secondaryAction,
                            thirdText = stringResource(R.string.general_cancel),
                            thirdOnClick = tertiaryAction
                        )
                    }
                }
            }
        }
    }
}
