/*
 * Wraps BaseInputField in a full-width column and adds an optional supporting line under it. One
 * flag, isError, switches the field's border and the supporting text to the theme's error colour
 * together. Caret placement is fixed to ANY, and a tap on the trailing icon goes to onClear, not
 * to onValueChange. The validators are passed straight through as rules, so a null list means no
 * rule checks the input.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The design system's text input: a bordered field (red border on error) whose input passes the
 * given [rules], the trailing icon clearing it through [onClear], and the supporting text below
 * (in the error colour on error).
 */
@Composable
fun pelneTroInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    onClear: () -> Unit = {},
    label: String? = null,
    trailingIcon: AppIcon? = null,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    rules: List<TextValueValidator>? = null,
    supportingText: String = "",
) {
    // The same 6 dp shape is used for both the background and the border, so the fill does not
    // spill past the rounded corners.
    val shape = RoundedCornerShape(6.dp)
    Column(modifier = modifier.fillMaxWidth()) {
        BaseInputField(
            modifier = Modifier.fillMaxWidth()
                .height(fieldHeight)
                .background(AppTheme.colors.surface, shape)
                .border(borderWidth, if (isError) AppTheme.colors.error else AppTheme.colors.outline, shape),
            text = value,
            onValueChange = onValueChange,
            selectionScope = CaretPlacement.ANY,
            hint = label,
            keyboardOptions = keyboardOptions,
            validators = rules,
            trailingIcon = trailingIcon,
            onTrailingClick = onClear,
        )
        // With the default empty string nothing is drawn, so no blank, padded gap is left under
        // the field.
        if (supportingText.isNotEmpty()) {
            TextLabel.paragraphSmallText(
                modifier = Modifier.padding(top = 4.dp),
                text = supportingText,
                color = if (isError) AppTheme.colors.error else AppTheme.colors.secondaryText,
            )
        }
    }
}
