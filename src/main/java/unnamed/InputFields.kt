/*
 * Builds Compose text inputs on top of a single core field, BaseInputField. That field keeps its
 * own TextFieldValue, which follows the caller's text, moves the selection when focus is gained,
 * and hands every edit to handleValueChange. It draws optional leading and trailing icons around
 * the text, with a hint laid over it while the text is empty. inputWithHint and NameInputWithHint
 * place a field inside an InputWithHint container and share one interaction source with it.
 * nameInputField adds a clear icon driven by a focus flag, and PhoneNumberInput configures a
 * selector input for phone numbers.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.pelnetro.design.utility.PhoneNumberVisualTransformation
import unnamed.TextLabel.paragraphMediumText

/**
 * Top-level sizes in density-independent pixels, visible to every file in this package.
 */
val borderWidth = 2.dp
val fieldHeight = 48.dp
val FieldExpandedHeight = 113.dp
val IconPadding = 18.dp

/**
 * Wraps BasicTextField with an internal TextFieldValue that is seeded once, then kept in step with
 * the text parameter through effects. The caller never sees the selection: only String values
 * leave through onValueChange, via handleValueChange. The decoration box lays out the icon slots
 * and the hint overlay around the inner text field.
 */
@Composable
fun BaseInputField(
modifier: Modifier = Modifier,
text: String,
onValueChange: (String) -> Unit,
enabled: Boolean = true,
readOnly: Boolean = false,
selectionScope: CaretPlacement,
hint: String? = null,
keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
keyboardActions: KeyboardActions = KeyboardActions.Default,
singleLine: Boolean = true,
validators: List<TextValueValidator>? = null,
maxLines: Int = Int.MAX_VALUE,
visualTransformation: VisualTransformation = VisualTransformation.None,
onTextLayout: (TextLayoutResult) -> Unit = {},
interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
cursorBrush: Brush = SolidColor(AppTheme.colors.cursorColor),
leadingIcon: IconType? = null,
trailingIcon: IconType? = null,
onLeadingClick: (() -> Unit)? = null,
onTrailingClick: (() -> Unit)? = null
) {
// The focus flag is kept as a MutableState holder, not only as a delegate, so the same holder can
// be passed to handleValueChange.
val focusedState = remember { mutableStateOf(false) }
var isFocused by focusedState
// Starts from the initial text and changes only in the text effect below, so the hint follows the
// caller's value rather than each keystroke.
var showPlaceholder by remember { mutableStateOf(text.isEmpty()) }

val textColor = getTextColor(enabled = enabled)
val mergedTextStyle = AppTheme.typography.inputText.copy(color = textColor)
val placeholderColor = getTextColor(true, enabled)

// remember has no keys, so createTextFieldValue runs once. Later changes to selectionScope do not
// reseed the value, and new text arrives only through the effect below.
val textFieldValueState = remember {
mutableStateOf(createTextFieldValue(text, selectionScope))
}
var textFieldValue by textFieldValueState

LaunchedEffect(text) {
// copy replaces the text while keeping the current selection and composition.
textFieldValue = textFieldValue.copy(text = text)
showPlaceholder = text.isEmpty()
}

// Runs each time the focus flag changes. For example, gaining focus with CaretPlacement.END and
// the text "abc" replaces the selection with getSelectionRange(3, END).
LaunchedEffect(isFocused) {
if (isFocused && selectionScope != CaretPlacement.ANY) {
// Clearing the flag makes it act as a one-shot trigger: the next real focus gain flips it back to
// true and runs the effect again, even though the field may still be focused now.
isFocused = false
// Empty text keeps its existing value, so no range is computed for length 0.
if (textFieldValue.text.isNotEmpty()) {
textFieldValue = TextFieldValue(
textFieldValue.text,
getSelectionRange(textFieldValue.text.length, selectionScope)
)
}
}
}

val finalModifier = modifier.onFocusChanged {
isFocused = it.isFocused
}

// onValueChange does not assign textFieldValue itself. Whether an edit shows up depends on what
// handleValueChange does with the state holders and validators it receives.
BasicTextField(
value = textFieldValue,
onValueChange = { newValue ->
handleValueChange(validators, selectionScope, onValueChange, focusedState, textFieldValueState, newValue)
        },
modifier = finalModifier,
enabled = enabled,
readOnly = readOnly,
textStyle = mergedTextStyle,
keyboardOptions = keyboardOptions,
keyboardActions = keyboardActions,
singleLine = singleLine,
maxLines = maxLines,
visualTransformation = visualTransformation,
onTextLayout = onTextLayout,
interactionSource = interactionSource,
cursorBrush = cursorBrush,
decorationBox = { innerTextField ->
Row(
modifier = Modifier
.fillMaxSize()
.padding(horizontal = AppTheme.spacing.inputHorizontalPadding),
horizontalArrangement = Arrangement.Start,
verticalAlignment = Alignment.CenterVertically
) {
// The spacer is added only together with the icon, so a field without icons has no extra gap.
if (leadingIcon != null) {
InputIcon(leadingIcon, enabled, onLeadingClick)
Spacer(modifier = Modifier.width(AppTheme.spacing.iconSpacing))
}

// weight(1f) gives the text area the width left between the icons. The hint is drawn in the same
// Box at top-start, over the inner field.
Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
innerTextField()
if (showPlaceholder && !hint.isNullOrEmpty()) {
paragraphMediumText(
text = hint,
color = placeholderColor
)
}
}

if (trailingIcon != null) {
Spacer(modifier = Modifier.width(AppTheme.spacing.iconSpacing))
InputIcon(trailingIcon, enabled, onTrailingClick)
}
}
}
)
}


/**
 * Puts a BaseInputField inside an InputWithHint container. Focus gain calls onFocus, and onClick
 * is wired to the trailing icon only. A null keyboardActions falls back to
 * KeyboardActions.Default.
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
    // The container receives lines as its maxLines, while the inner field receives maxLines. The
    // Boolean the container passes to content becomes the field's singleLine.
    InputWithHint(
        modifier = containerModifier,
        enabled = enabled,
        interactionSource = source,
        hint = hint,
        maxLines = lines,
        content = { safeZone ->
            BaseInputField(
                interactionSource = source,
                modifier = modifier.onFocusChanged { if (it.isFocused) onFocus?.invoke() },
                text = value,
                onValueChange = onValueChange,
                enabled = enabled,
                readOnly = readOnly,
                selectionScope = caret,
                hint = label,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                singleLine = safeZone,
                visualTransformation = visualTransformation,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions ?: KeyboardActions.Default,
                maxLines = maxLines,
                onTrailingClick = onClick,
            )
        }
    )
}

/**
 * A full-width field whose trailing clear icon empties the value through onValueChange(""). The
 * field's label is used as the in-field hint.
 */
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
    list: List<TextValueValidator>? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions? = null,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    onFocus: () -> Unit = {}
) {
    // Remembered locally and written from the focus callback, so this composable recomposes when
    // focus changes. For example, focused with "Ann" shows the icon, while focused with "" or
    // unfocused with "Ann" does not.
    val mFocusState = remember { mutableStateOf(false) }
    // The clear icon is shown only while the field is focused and not empty
    val error = readFlag(mFocusState) && value.isNotEmpty()
    BaseInputField(
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged {
                // The flag is written on every focus event. onFocus runs only on a gain.
                writeFlag(mFocusState, it.isFocused)
                if (it.isFocused) onFocus()
            },
        text = value,
        onValueChange = onValueChange,
        enabled = enabled,
        readOnly = readOnly,
        selectionScope = caret,
        hint = label,
        trailingIcon = if (error) AppIcon.XMARK_CIRCLE_FILLED else null,
        singleLine = singleLine,
        validators = list,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions ?: KeyboardActions.Default,
        interactionSource = source,
        onTrailingClick = { onValueChange("") }
    )
}

/**
 * The read happens during composition, so Compose tracks it like a direct state.value read, and a
 * later writeFlag triggers recomposition.
 */
fun readFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}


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
    // The value the container passes to content is not used here. onClick reaches the inner field
    // as its onFocus, so it fires when focus is gained, not on a tap. maxLines applies to the
    // container only.
    InputWithHint(
        modifier = hintModifier,
        enabled = enabled,
        interactionSource = source,
        hint = hint,
        maxLines = maxLines,
        content = { focused ->
            nameInputField(
                modifier = modifier,
                value = value,
                onValueChange = onValueChange,
                enabled = enabled,
                readOnly = readOnly,
                caret = selectionScope,
                label = label,
                list = list,
                keyboardOptions = options,
                keyboardActions = actions,
                source = source,
                onFocus = onClick
            )
        }
    )
}

/**
 * Configures a selector input for a phone number using the country code: the selector shows the
 * country's flag and dial code, and the typed number is displayed through
 * PhoneNumberVisualTransformation.
 */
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
    // Derived again on every recomposition from countryCode, as is the transformation below.
    val dialCode = countryCode.toDialCode()
    val transformation = PhoneNumberVisualTransformation(countryCode)
    val selectionScope = SelectionScope.END
    val options = KeyboardOptions(
        keyboardType = KeyboardType.Phone,
        imeAction = ImeAction.Done
    )
    // The selector text is the flag emoji, one space, then the dial code.
    val displayValue = "${countryCode.toFlagEmoji()} $dialCode"
    // Keyed on the callback, so the same clear lambda instance is reused until
    // onPhoneNumberChanged changes.
    val onClear = remember(onPhoneNumberChanged) { { onPhoneNumberChanged("") } }

    // onClickSelector handles taps on the selector, and dismissing clears the number through
    // onClear.
    PelneTroSelectorInputWithHint(
        modifier = modifier,
        value = value,
        onValueChange = onPhoneNumberChanged,
        selectorValue = displayValue,
        isFocused = enabled,
        selection = selectionScope,
        isError = isError,
        label = label,
        keyboardOptions = options,
        visualTransformation = transformation,
        source = source,
        onClick = onClickSelector,
        onDismiss = onClear,
        hint = hint
    )
}
