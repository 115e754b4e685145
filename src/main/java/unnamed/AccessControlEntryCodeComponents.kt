/*
 * Draws a full-width, rounded, bordered box with a keypad icon and the given text side by side,
 * centered on both axes, using theme colors and spacing. The box's background and border share one
 * shape, so they follow the same corners.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object AccessControlEntryCodeComponents {

    /**
     * Used for both the background and the border, so the fill and the outline follow the same 6dp
     * corners.
     */
    private val cornerShape = RoundedCornerShape(6.dp)

    @Composable
    fun displayEntryCode(
        entryCodeModifier: Modifier = Modifier,
        text: String
    ) {
        // The padding comes before background and border, so the vertical spacing sits outside the
        // drawn box rather than inside it.
        Row(
            modifier = entryCodeModifier
                .fillMaxWidth()
                .padding(vertical = AppTheme.spacings.padding)
                .background(AppTheme.colorScheme.surface, cornerShape)
                .border(1.dp, AppTheme.colorScheme.borderDefault, cornerShape),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 10dp end padding keeps the icon apart from the text, since the Row adds no
            // spacing between its children.
            PelneTroIcon(
                modifier = Modifier
                    .padding(vertical = AppTheme.spacings.padding)
                    .padding(end = 10.dp),
                icon = IconType.KEYPAD,
                tint = AppTheme.colorScheme.onSurface
            )
            TextLabel.labelLargeText(
                text = text,
                color = AppTheme.colorScheme.onSurface
            )
        }
    }
}
