package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A text field edited in place, with the clear button and a trailing icon that calls onTrailingIconClick. */
@Composable
fun EditableTextField(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    showClearButton: Boolean,
    trailingIconType: IconType,
    onTrailingIconClick: () -> Unit,
) {
    AppInputField(
        modifier = modifier,
        value = value,
        onValueChange = onValueChange,
        showClearButton = showClearButton,
        trailingIcon = trailingIconType,
        onTrailingIconClick = onTrailingIconClick,
    )
}
