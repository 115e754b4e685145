package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

private val fieldHeight = 48.dp
private val FieldExpandedHeight = 113.dp
private val smallSpacing = 10.dp

/** A search-specific text field implementation. */
@Composable
fun SearchInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    selectionScope: SelectionScope = SelectionScope.ANY,
    hint: String? = null,
    singleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions? = null,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    validators: List<TextValueValidator>? = null,
    onClear: () -> Unit = {},
) {
    // Fed by onFocusChanged below. It starts false, so no clear icon appears before the field
    // first reports focus.
    var isFocused by remember { mutableStateOf(false) }
    // The clear icon shows only while the field has focus and holds text. An unfocused or empty
    // field gets no trailing icon.
    val trailingIcon = if (isFocused && value.isNotEmpty()) IconType.XMARK_CIRCLE_FILLED
    else null

    // onFocusChanged is chained after the caller's modifier, so it still tracks the field's focus
    // whatever the caller passed.
    BaseInputField(
        modifier = modifier.onFocusChanged { isFocused = it.isFocused },
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        readOnly = readOnly,
        selectionScope = selectionScope,
        hint = hint,
        leadingIcon = IconType.MAGNIFYING_GLASS,
        trailingIcon = trailingIcon,
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        validators = validators,
        onTrailingClick = onClear,
        source = source,
    )
}

/** An input field with [Selector] component to the left. */
@Composable
fun SelectorInputField(
    modifier: Modifier = Modifier,
    fieldModifier: Modifier = Modifier,
    selectorValue: String,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    selectionScope: SelectionScope = SelectionScope.ANY,
    hint: String? = null,
    singleLine: Boolean = false,
    validators: List<TextValueValidator>? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    onSelectorClick: () -> Unit = {},
    onClear: () -> Unit = {},
) {
    // Same focus-driven clear icon as SearchInputField.
    var isFocused by remember { mutableStateOf(false) }
    val trailingIcon = if (isFocused && value.isNotEmpty()) IconType.XMARK_CIRCLE_FILLED
    else null

    // Selector comes first, so the Row measures it before the field. fillMaxWidth then takes only
    // the width left over.
    Row(modifier = modifier) {
        Selector(
            text = selectorValue,
            enabled = enabled,
            singleLine = singleLine,
            onClick = onSelectorClick,
        )
        // Focus is observed on fieldModifier, not on the Row modifier, so only focus on the text
        // field, not on the Selector, shows the clear icon.
        BaseInputField(
            modifier = fieldModifier.fillMaxWidth().onFocusChanged { isFocused = it.isFocused },
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            readOnly = readOnly,
            selectionScope = selectionScope,
            hint = hint,
            trailingIcon = trailingIcon,
            singleLine = singleLine,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            validators = validators,
            onTrailingClick = onClear,
            source = source,
        )
    }
}
