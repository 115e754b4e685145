package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.width
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

fun handleValueChange(
    validators: List<TextValueValidator>?,
    selection: SelectionScope,
    onValueChange: (String) -> Unit,
    checkedState: MutableState<Boolean>,
    textState: MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    // A validator that matches the new value blocks the change entirely.
    if (validators != null && validators.any { it.isValid(value) }) return

    // When checked and the scope is not ANY, textState is left unchanged and only the callback
    // sees the new text, so the caller must push the value back for it to show.
    if (checkedState.isChecked && selection != SelectionScope.ANY) {
        onValueChange(value.text)
    } else {
        textState.setTextFieldValue(value)
        onValueChange(value.text)
    }
}

/**
 * For a text of length 5, ANY selects 0..5, START puts the cursor at 0 and END puts a collapsed
 * cursor at 5.
 */
fun getSelectionRange2(textLength: Int, selection: SelectionScope): TextRange {
    return when (selection) {
        SelectionScope.ANY -> TextRange(0, textLength)
        SelectionScope.START -> TextRange.Zero
        SelectionScope.END -> TextRange(textLength)
    }
}

fun MutableState<Boolean>.setChecked(checked: Boolean) {
    value = checked
}

val MutableState<Boolean>.isChecked: Boolean
    get() = value

val MutableState<Boolean>.isFocusedState: Boolean
    get() = value

fun MutableState<Boolean>.setFocusedState(focused: Boolean) {
    value = focused
}

fun MutableState<TextFieldValue>.setTextFieldValue(value: TextFieldValue) {
    this.value = value
}

val MutableState<TextFieldValue>.textFieldValue: TextFieldValue
    get() = value

@Composable
fun getTextColor(isError: Boolean = false, enabled: Boolean): Color {
    // Disabled wins over error, so a disabled field in error still uses the disabled color.
    return when {
        !enabled -> AppTheme.colors.textDisabled
        isError -> AppTheme.colors.textError
        else -> AppTheme.colors.textPrimary
    }
}

val fieldHeight = 48.dp

val FieldExpandedHeight = 113.dp

val borderWidth = 2.dp

internal val IconPadding = 18.dp

val smallSpacing = 10.dp

@Composable
fun InputIcon(icon: IconType, enabled: Boolean, onClick: (() -> Unit)?) {
    val color = getTextColor(enabled = enabled)
    val content = @Composable {
        AppIcon(
            icon = icon,
            color = color
        )
    }
    // Without onClick the icon is drawn bare, with no button or click target.
    onClick?.let {
        IconButton(
            modifier = Modifier.width(AppTheme.dimensions.iconButtonWidth),
            onClick = onClick,
            enabled = enabled,
            content = content
        )
    } ?: content()
}

@Composable
fun InputWithHint(
    modifier: Modifier = Modifier,
    hintVisible: Boolean = false,
    enabled: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    hint: String,
    maxLines: Int = 1,
    content: @Composable (Boolean) -> Unit
) {
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Focus hides the hint even when hintVisible is true, and content receives this computed flag
    // rather than the raw one.
    val computedHintVisible = !isFocused && hintVisible
    // Active styling needs the field enabled as well, so a disabled field never shows hint or
    // focus highlight.
    InputHintLayout(
        modifier = modifier,
        hintVisible = computedHintVisible,
        hint = hint,
        maxLines = maxLines,
        hintActive = !isFocused && hintVisible && enabled,
        focusActive = isFocused && enabled,
        disabled = !enabled,
        content = { content(computedHintVisible) }
    )
}
