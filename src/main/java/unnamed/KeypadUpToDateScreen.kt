/*
 * Renders a screen stating that the keypad firmware is current. It shows a top bar with a back
 * arrow, then a centered column with the product image, a heading that includes the given firmware
 * version, and a fixed description. The caller supplies the version and the back action, and the
 * screen loads or changes nothing itself.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import unnamed.TextLabel.labelMediumText
import unnamed.TextLabel.paragraphMediumResText

@Composable
fun KeypadUpToDateScreen(
    imageUrl: String = "",
    firmwareVersion: String,
    onBackClick: () -> Unit = {}
) {
    // With enabled set to false, this handler does not catch the system back gesture, so that
    // press gets default handling and onBackClick runs only from the top bar arrow.
    BackHandler(enabled = false, onBack = onBackClick)
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(topBar = {
                AppTopBar(
                    title = stringResource(R.string.t_miscellaneous_19),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = onBackClick,
                )
            }) { innerPadding ->
                Column(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The image comes first, right under the bar, and the texts below keep their
                    // distance from it with top padding.
                    ProductImage(imageUrl = imageUrl)
                    // The version is passed as a format argument to the string resource to build
                    // the heading.
                    labelMediumText(
                        text = stringResource(R.string.i_know_keypad_firmware, firmwareVersion),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(horizontal = AppTheme.dimensions.contentPadding)
                            .padding(top = AppTheme.dimensions.contentPadding)
                    )
                    // This text uses sectionPadding above it instead of contentPadding to set it
                    // apart from the heading, and it keeps the same horizontal inset.
                    paragraphMediumResText(
                        textResId = R.string.i_know_keypad_firmware_description,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(horizontal = AppTheme.dimensions.contentPadding)
                            .padding(top = AppTheme.dimensions.sectionPadding)
                    )
                }
            }
        }
    }
}
