/*
 * Shows a confirmation screen after a firmware update. A Scaffold holds a top bar whose navigation
 * icon calls onNavigateBack, and a ConstraintLayout stacks a check icon above centred text. The
 * text comes from a string resource formatted with firmwareVersion.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun FirmwareUpdatedScreen(
    firmwareVersion: String,
    onNavigateBack: () -> Unit
) {
    // firmwareVersion fills the format argument of the title resource, so the version number
    // appears in the text.
    val titleText: String = stringResource(
        R.string.pandora_firmware_successfully_updated_title,
        firmwareVersion
    )
    // The Scaffold's inner padding is applied before fillMaxSize, so the layout fills only the
    // space left below the top bar.
    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(R.string.done),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onNavigateBack
            )
        }
    ) { padding ->
        ConstraintLayout(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
        ) {
            // The text's constraints refer to the icon's reference, so both references must be
            // created here together.
            val (field1, field2) = createRefs()
            val defaultSpacing = AppTheme.dimens.spacing
            // The success check the OTA screens show (OTAUpdateSuccessScreen).
            PelneTroIcon(
                Modifier.size(AppTheme.dimensions.iconSize).constrainAs(field1) {
                    top.linkTo(parent.top)
                },
                icon = AppIcon.CHECK
            )
            BodyText(
                Modifier
                    .padding(horizontal = defaultSpacing)
                    .constrainAs(field2) {
                        // The text's top sits one spacing unit below the icon's bottom.
                        top.linkTo(field1.bottom, margin = defaultSpacing)
                        start.linkTo(parent.start)
                        // Linking both start and end to the parent centres the text horizontally.
                        end.linkTo(parent.end)
                    },
                titleText,
                textAlign = TextAlign.Center
            )
        }
    }
}
