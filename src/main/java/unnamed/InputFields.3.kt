package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.pelnetro.design.utility.PhoneNumberVisualTransformation

val FieldExpandedHeight = 113.dp

// `modifier` applies to the inner input field, `hintModifier` to the surrounding hint container.
@Composable
fun NameInputWithHint(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    selectionScope: SelectionScope = SelectionScope.ANY,
    label: String? = null,
    isError: Boolean = false,
    isSelected: Boolean = false,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions? = null,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    list: List<TextValueValidator>? = null,
    hintModifier: Modifier = Modifier,
    hint: String,
    maxLines: Int = 1,
    onClick: () -> Unit = {},
) {
    // The same `source` goes to both the container and the field, so the container sees the
    // field's interactions. The `focused` flag comes from the container and is passed back as
    // `isFocused`.
    inputWithHint(
        modifier = hintModifier,
        isError = isError,
        isSelected = isSelected,
        source = source,
        hint = hint,
        maxLines = maxLines,
        content = { focused ->
            nameInputField(
                modifier = modifier,
                value = value,
                onValueChange = onValueChange,
                enabled = enabled,
                readOnly = readOnly,
                selectionScope = selectionScope,
                label = label,
                isFocused = focused,
                list = list,
                options = options,
                actions = actions,
                source = source,
                onClick = onClick
            )
        }
    )
}

@Composable
fun PhoneNumberInput(
    modifier: Modifier = Modifier,
    value: String,
    hint: String,
    countryCode: String,
    label: String? = null,
    onPhoneNumberChanged: (String) -> Unit,
    onClickSelector: () -> Unit,
    enabled: Boolean = true,
    isError: Boolean = false,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    val dialCode = countryCode.toInternationalPhone()
    // A VisualTransformation only changes what is drawn, so `value` and the callback still get the
    // unformatted text.
    val transformation = PhoneNumberVisualTransformation(countryCode)
    val selectionScope = SelectionScope.END
    val options = KeyboardOptions(
        keyboardType = KeyboardType.Phone,
        imeAction = ImeAction.Done
    )
    // Built only from `countryCode`, so it changes only when the country changes; typed digits
    // stay in `value`.
    val displayValue = "${countryCode.toFlagEmoji()} $dialCode"
    // Keyed on the callback, so the clear lambda keeps the same identity across recompositions and
    // is only rebuilt when `onPhoneNumberChanged` changes. Clearing reports an empty string.
    val onClear = remember(onPhoneNumberChanged) { { onPhoneNumberChanged("") } }

    selectorInputWithHint(
        modifier = modifier,
        value = value,
        onValueChange = onPhoneNumberChanged,
        displayValue = displayValue,
        enabled = enabled,
        selectionScope = selectionScope,
        isError = isError,
        label = label,
        options = options,
        visualTransformation = transformation,
        source = source,
        onClick = onClickSelector,
        onClear = onClear,
        hint = hint
    )
}
