/*
 * Renders text inputs in Compose. A public wrapper sets the size, the background and default
 * keyboard actions, then hands off to a private base field built on BasicTextField. The base field
 * keeps its own TextFieldValue so it can control where the cursor goes. It copies the caller's
 * value into that state through an effect and shows the label as a placeholder while the text is
 * empty. A SelectionScope decides cursor placement: createFieldValue sets the first caret and
 * selectionFor moves it when the field gains focus, while fieldTextColor picks the colors.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Fixed height given to every SelectCredentialsInputField.
 */
val FieldHeight = 48.dp

@Composable
private fun BaseInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    selection: SelectionScope,
    label: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = true,
    maxLength: Int = Int.MAX_VALUE,
    maxLines: Int = Int.MAX_VALUE,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    brush: Brush = SolidColor(AppTheme.colors.textDefault),
    textAlign: TextAlign
) {
    // Set by onFocusChanged and cleared again by the focus effect, so it works as a one-shot
    // trigger for cursor placement rather than a live focus flag.
    var focused by remember { mutableStateOf(false) }
    // Controls the label placeholder and is recomputed only when value changes.
    var visible by remember { mutableStateOf(value.isEmpty()) }
    // Local state holding both text and selection; remember keeps it across recompositions, so
    // createFieldValue runs only on first composition.
    var fieldValue by remember { mutableStateOf(createFieldValue(value, selection)) }
    val textColor = fieldTextColor(enabled = enabled)

    val style = AppTheme.typography.inputText.copy(
        color = textColor,
        textAlign = textAlign
    )

    val labelTextColor =
        fieldTextColor(emphasized = true, enabled = enabled)

    // Copies the caller's text in but keeps the current selection, so an outside update does not
    // move the caret; for example value "ab" becoming "abc" with the caret at 2 leaves it at 2.
    LaunchedEffect(value) {
        fieldValue = fieldValue.copy(text = value)
        visible = value.isEmpty()
    }
    // When the field gains focus, place the cursor once according to the requested selection
    LaunchedEffect(focused) {
        // Acts only for START or END. Setting focused back to false first makes this run once per
        // focus gain. With text "hello", END moves the caret to 5 and START moves it to 0, while
        // empty text is left as it is.
        if (focused && selection != SelectionScope.ANY) {
            focused = false
            if (fieldValue.text.isNotEmpty()) {
                fieldValue = TextFieldValue(
                    text = fieldValue.text,
                    selection = selectionFor(fieldValue.text.length, selection)
                )
            }
        }
    }

    // Centered text also centers the inner field and the label in the box; any other alignment
    // pins them to the top start.
    val alignment = if (textAlign == TextAlign.Center) {
        Alignment.Center
    } else {
        Alignment.TopStart
    }

    BasicTextField(
        modifier = modifier.onFocusChanged { focused = it.isFocused },
        value = fieldValue,
        onValueChange = { newValue ->
            // Input longer than maxLength is ignored
            if (newValue.text.length > maxLength) return@BasicTextField
            if (focused && selection != SelectionScope.ANY) {
                // While the focus trigger is still set, the edit is only forwarded; fieldValue is
                // not changed here and gets the text back through the value effect.
                onValueChange(newValue.text)
            } else {
                // Usual path: store the new text and selection locally, then tell the caller.
                fieldValue = newValue
                onValueChange(newValue.text)
            }
        },
        enabled = enabled,
        readOnly = readOnly,
        textStyle = style,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        onTextLayout = onTextLayout,
        interactionSource = interactionSource,
        cursorBrush = brush,
        decorationBox = { innerTextField ->
            Row(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = AppTheme.dimensions.horizontalPadding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = alignment
                ) {
                    innerTextField()
                    // The label is drawn over the inner field as a placeholder, only while the
                    // text is empty and a non-empty label is given.
                    if (visible && !label.isNullOrEmpty()) {
                        TextLabel.paragraphMediumText(
                            text = label,
                            color = labelTextColor,
                            textAlign = textAlign
                        )
                    }
                }
            }
        }
    )
}

/**
 * First caret position: END puts it after the last character ("abc" gives 3), START and any other
 * scope put it at 0, and no range is selected.
 */
private fun createFieldValue(value: String, selection: SelectionScope): TextFieldValue {
    return when (selection) {
        SelectionScope.START -> TextFieldValue(value, selection = TextRange.Zero)
        SelectionScope.END -> TextFieldValue(value, selection = TextRange(value.length))
        else -> TextFieldValue(value, selection = TextRange.Zero)
    }
}

/**
 * Caret or range applied when focus arrives: START gives 0, END gives textLength, and any other
 * scope selects the whole text from 0 to textLength.
 */
private fun selectionFor(textLength: Int, selection: SelectionScope): TextRange {
    return when (selection) {
        SelectionScope.START -> TextRange.Zero
        SelectionScope.END -> TextRange(textLength)
        else -> TextRange(0, textLength)
    }
}

/**
 * Disabled is checked first, so a disabled label uses textDisabled even when emphasized is true.
 */
@Composable
private fun fieldTextColor(emphasized: Boolean = false, enabled: Boolean) = when {
    !enabled -> AppTheme.colors.textDisabled
    emphasized -> AppTheme.colors.textEmphasized
    else -> AppTheme.colors.textDefault
}

/**
 * Public entry point: it fills the width at FieldHeight, paints the background in the given shape
 * by enabled state, and defaults to centered text and SelectionScope.ANY before calling
 * BaseInputField.
 */
@Composable
fun SelectCredentialsInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    selection: SelectionScope = SelectionScope.ANY,
    label: String? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions? = null,
    singleLine: Boolean = true,
    maxLength: Int = Int.MAX_VALUE,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign = TextAlign.Center,
    shape: Shape = RectangleShape,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    var focused by remember { mutableStateOf(false) }
    val backgroundColor = when (enabled) {
        true -> AppTheme.colors.fieldBackground
        else -> AppTheme.colors.fieldBackgroundDisabled
    }
    val focusManager = LocalFocusManager.current

    // When the caller gives no keyboard actions, any IME action clears focus from the field.
    val actions = keyboardActions ?: KeyboardActions(
        onAny = { focusManager.clearFocus() }
    )

    // The cursor brush and onTextLayout are not passed, so the base field's defaults apply.
    BaseInputField(
        modifier = modifier
            .fillMaxWidth()
            .height(FieldHeight)
            .background(backgroundColor, shape)
            .onFocusChanged { focused = it.isFocused },
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        readOnly = readOnly,
        selection = selection,
        label = label,
        keyboardOptions = keyboardOptions,
        keyboardActions = actions,
        singleLine = singleLine,
        maxLength = maxLength,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        textAlign = textAlign
    )
}
