package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

val FieldExpandedHeight = 113.dp

/**
 * The same interaction source goes to both the container and the field, so both observe the same
 * focus and press interactions.
 */
@Composable
fun inputWithHint(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    caret: CaretPlacement = CaretPlacement.ANY,
    label: String? = null,
    onClick: (() -> Unit)? = null,
    onFocus: (() -> Unit)? = null,
    leadingIcon: AppIcon? = null,
    trailingIcon: AppIcon? = null,
    singleLine: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions? = null,
    list: List<FieldItem>? = null,
    isError: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    containerModifier: Modifier = Modifier,
    hint: String,
    lines: Int = 1,
) {
    // The inner field's singleLine comes from the value InputWithHint hands to content, not from
    // this function's singleLine parameter. The container's maxLines is taken from lines, while
    // the field's maxLines is passed through unchanged.
    InputWithHint(
        modifier = containerModifier,
        enabled = singleLine,
        source = source,
        hint = hint,
        maxLines = lines,
        content = { safeZone ->
            textInputField(
                source = source,
                modifier = modifier,
                value = value,
                onValueChange = onValueChange,
                enabled = enabled,
                readOnly = readOnly,
                caret = caret,
                label = label,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                singleLine = safeZone,
                visualTransformation = visualTransformation,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                isError = isError,
                list = list,
                maxLines = maxLines,
                onClick = onClick,
                onFocus = onFocus,
            )
        }
    )
}

@Composable
fun nameInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    caret: CaretPlacement = CaretPlacement.ANY,
    label: String? = null,
    singleLine: Boolean = false,
    list: List<FieldItem>? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions? = null,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    onFocus: () -> Unit = {}
) {
    // The flag is kept across recompositions and starts false, so no trailing icon appears before
    // the first focus event.
    val mFocusState = remember { mutableStateOf(false) }
    // The clear icon is shown only while the field is focused and not empty
    val error = readFlag(mFocusState) && value.isNotEmpty()
    textInputField(
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged {
                // This runs on every focus change, keeping the flag in step with the field's real
                // focus.
                setFocusFlag(mFocusState, it.isFocused)
            },
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        readOnly = readOnly,
        caret = caret,
        label = label,
        trailingIcon = if (error) AppIcon.XMARK_CIRCLE_FILLED else null,
        singleLine = singleLine,
        list = list,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        source = source,
        onFocus = onFocus
    )
}

/**
 * Reading value during composition subscribes the caller, so a later write recomposes it.
 */
fun readFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Writing a different value schedules recomposition of every composable that read it.
 */
fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
