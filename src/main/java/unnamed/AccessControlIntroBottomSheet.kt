/*
 * Shows a bottom sheet that introduces access control: a close icon, a header, an HTML-formatted
 * explanation chosen by unlock mode, and one acknowledgement button. Each way out of the sheet
 * reports its own SheetDismissReason to the caller's onDismiss: swipe or scrim, the close icon in
 * Header, or the button. Nothing here changes visibility itself; the sheet follows the isVisible
 * argument.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp

private val smallPadding = 10.dp

private val iconBoxSize = 64.dp

@Composable
fun AccessControlIntroBottomSheet(
    isVisible: Boolean,
    credentialTier: UnlockMode,
    onDismiss: (SheetDismissReason) -> Unit,
) {
    // Because this when is used as an expression, it must cover every UnlockMode value, so a new
    // mode needs its own string branch here.
    val contentRes =
        when (credentialTier) {
            UnlockMode.APP_ONLY -> R.string.access_intro_content_biometrics
            UnlockMode.APP_AND_PIN -> R.string.access_intro_content_biometrics_and_pin
            UnlockMode.APP_PIN_AND_FINGERPRINT -> R.string.access_intro_content_biometrics_and_pin_and_fingerprint
        }
    // Swipes and scrim taps share one reason, SWIPED_OR_SCRIM_CLICKED.
    PelneTroBottomSheet(
        isVisible = isVisible,
        onDismiss = { onDismiss(SheetDismissReason.SWIPED_OR_SCRIM_CLICKED) },
    ) {
        // The header gets the caller's callback unchanged, so its close icon reports
        // CLOSE_BUTTON_CLICKED straight to the caller.
        Header(onClose = onDismiss)
        ContentText(
            text = stringResource(id = R.string.lock_access_header),
            annotatedText = AnnotatedString.fromHtml(htmlString = stringResource(id = contentRes)),
        )
        PelneTroButtonDock(modifier = Modifier.padding(top = AppTheme.dimens.largeSpacing)) {
            primaryButton(
                text = stringResource(id = R.string.got_it_button_label),
                onClick = { onDismiss(SheetDismissReason.GOT_IT_BUTTON_CLICKED) },
            )
        }
    }
}

@Composable
private fun Header(
    onClose: (SheetDismissReason) -> Unit,
) {
    Column(
        modifier =
            Modifier
                .padding(
                    horizontal = AppTheme.dimens.mediumSpacing,
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // The full-width, end-arranged row puts the close icon in the top end corner.
            PelneTroIcon(
                modifier =
                    Modifier.padding(smallPadding).clickable {
                        onClose(SheetDismissReason.CLOSE_BUTTON_CLICKED)
                    },
                icon = IconType.XMARK,
                tint = AppTheme.colors.iconTint,
            )
        }

        // Large access icon, centred under the close row and sized to iconBoxSize.
        PelneTroIcon(
            modifier = Modifier.padding(AppTheme.dimens.smallSpacing).size(iconBoxSize),
            icon = IconType.NAV_TAB_ACCESS_ACTIVE,
        )
    }
}

@Composable
private fun ContentText(
    text: String? = null,
    annotatedText: AnnotatedString? = null,
) {
    Column(
        modifier =
            Modifier.padding(
                vertical = AppTheme.dimens.smallerSpacing,
            ).padding(
                horizontal = AppTheme.dimens.mediumSpacing,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each text is optional and drawn only when non-null, with the header above the paragraph
        // and medium spacing below it.
        text?.let {
            PelneTroTextComposables.headerSmallText(
                text = it,
                modifier = Modifier.padding(bottom = AppTheme.dimens.mediumSpacing),
            )
        }
        annotatedText?.let {
            PelneTroTextComposables.paragraphMediumAnnotatedText(text = annotatedText)
        }
    }
}
