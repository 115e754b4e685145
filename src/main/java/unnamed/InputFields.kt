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

val borderWidth = 2.dp
val fieldHeight = 48.dp
val FieldExpandedHeight = 113.dp
val smallSpacing = 10.dp
val IconPadding = 18.dp

@Composable
fun BaseInputField(
modifier: Modifier = Modifier,
text: String,
onValueChange: (String) -> Unit,
enabled: Boolean = true,
readOnly: Boolean = false,
selectionScope: CursorSelection,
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
// This is held as a State object so onChange can read and write the same focus flag.
val focusedState = remember { mutableStateOf(false) }
var isFocused by focusedState
var showPlaceholder by remember { mutableStateOf(text.isEmpty()) }

val textColor = getTextColor(enabled = enabled)
val mergedTextStyle = AppTheme.typography.inputText.copy(color = textColor)
val placeholderColor = getTextColor(true, enabled)

// The field keeps its own TextFieldValue so the selection can be controlled. It is seeded once,
// and later changes to text arrive through the effect below.
val textFieldValueState = remember {
mutableStateOf(createTextFieldValue(text, selectionScope))
}
var textFieldValue by textFieldValueState

// Copying replaces only the text and keeps the current selection. The placeholder flag follows the
// caller's text, not each keystroke.
LaunchedEffect(text) {
textFieldValue = textFieldValue.copy(text = text)
showPlaceholder = text.isEmpty()
}

// When focus is gained and selectionScope is not ANY, the selection is forced once. The flag is
// then cleared, so the next focus gain fires again. Empty text keeps its selection unchanged.
LaunchedEffect(isFocused) {
if (isFocused && selectionScope != CursorSelection.ANY) {
isFocused = false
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

BasicTextField(
value = textFieldValue,
onValueChange = { newValue ->
onChange(validators, selectionScope, onValueChange, focusedState, textFieldValueState, newValue)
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
if (leadingIcon != null) {
SelectorContent(leadingIcon, enabled, onLeadingClick)
// The spacer is added only with an icon, so a field without icons has no gap.
Spacer(modifier = Modifier.width(iconSpacing))
}

// weight(1f) gives the text whatever width the icons leave.
Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
innerTextField()
// This is drawn after innerTextField, so the hint sits over the empty input. It appears only when
// the hint is non-empty.
if (showPlaceholder && !hint.isNullOrEmpty()) {
paragraphMediumText(
text = hint,
color = placeholderColor
)
}
}

if (trailingIcon != null) {
Spacer(modifier = Modifier.width(iconSpacing))
SelectorContent(trailingIcon, enabled, onTrailingClick)
}
}
}
)
}
