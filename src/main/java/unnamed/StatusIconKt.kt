/*
 * Lays out an icon, a spacer and a medium-style label in one vertically centred row, with the
 * padding and icon size taken from the shared theme dimensions.
 */
package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import unnamed.TextLabel.labelMediumText

/**
 * A full row containing an icon and a label text. The icon is tinted with [color] when one is given.
 */
@Composable
fun IconAndLabel(modifier: Modifier, icon: AppIcon, color: Color? = null, text: String) {
    Row(
        modifier = modifier.padding(
            horizontal = AppTheme.dimensions.horizontalPadding,
            vertical = AppTheme.dimensions.verticalPadding
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // A null colour takes the else branch, which passes no tint argument, so the icon
        // composable's own default for tint applies.
        if (color != null) {
            PelneTroIcon(
                modifier = Modifier.size(AppTheme.dimensions.iconSize),
                icon = icon,
                tint = color
            )
        } else {
            PelneTroIcon(
                modifier = Modifier.size(AppTheme.dimensions.iconSize),
                icon = icon
            )
        }

        // This fixed gap follows the icon in both branches, so the label's position never depends
        // on whether a tint was given.
        horizontalSpacer16()

        labelMediumText(
            text = text
        )
    }
}
