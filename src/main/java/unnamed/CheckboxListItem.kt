/*
 * Builds full-width Compose rows where the whole row toggles a checkbox or radio button, so the
 * control only shows state and takes no taps itself. Header and Item differ only in the text style
 * they hand to the private CheckRow. The radio row is laid out on its own, with no vertical
 * padding and the theme's primary text colour. Callers own the checked state: a tap calls
 * onCheckedChange with the new value, and the row changes only when the caller passes that value
 * back.
 */
package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle

/** List rows with a checkbox or a radio button that toggle when the whole row is tapped. */
object CheckboxListItem {

    /** A section's header row: its title in the header style, with a checkbox. */
    @Composable
    fun Header(title: String, checked: Boolean, color: Color, onCheckedChange: (Boolean) -> Unit) {
        // Header passes titleMedium and Item passes bodyLarge; the layout and toggle behaviour are
        // the same for both.
        CheckRow(title, checked, color, AppTypography.titleMedium, onCheckedChange)
    }

    /** An ordinary row with a checkbox. */
    @Composable
    fun Item(title: String, checked: Boolean, color: Color, onCheckedChange: (Boolean) -> Unit) {
        CheckRow(title, checked, color, AppTypography.bodyLarge, onCheckedChange)
    }

    /** A compact row with a radio button. */
    @Composable
    fun pelneTroCompactRadioItem(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
        // toggleable passes the negation of value, so tapping a row that is already selected calls
        // onCheckedChange(false); a caller that wants radio-group behaviour must handle that call.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(value = checked, role = Role.RadioButton, onValueChange = onCheckedChange)
                .padding(horizontal = AppTheme.spacing.horizontalPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onClick is null, so the button draws the state but does not take the tap; the row's
            // toggleable reports it, and one tap never fires two callbacks.
            RadioButton(selected = checked, onClick = null)
            Text(text = label, style = AppTypography.bodyMedium, color = AppTheme.colors.textPrimary)
        }
    }

    @Composable
    private fun CheckRow(title: String, checked: Boolean, color: Color, style: TextStyle, onCheckedChange: (Boolean) -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange)
                .padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = AppTheme.spacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title all the width the checkbox leaves, so the checkbox stays
            // at the row's end and a long title wraps instead of pushing it out.
            Text(text = title, modifier = Modifier.weight(1f), style = style, color = color)
            // onCheckedChange is null for the same reason as the radio button: only the row-level
            // toggleable reports taps.
            Checkbox(checked = checked, onCheckedChange = null)
        }
    }
}
