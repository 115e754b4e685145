package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

val cornerShape = RoundedCornerShape(6.dp)
val borderWidth = 2.dp
val fieldHeight = 48.dp
val FieldExpandedHeight = 113.dp
val smallSpacing = 10.dp
val IconPadding = 18.dp

/**
 * Full-width field with a fixed height, filled by enabled state and bordered by error and focus
 * state; all input handling is passed to BaseInputField.
 */
@Composable
fun AppInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    isEnabled: Boolean = true,
    isReadOnly: Boolean = false,
    caretPlacement: CaretPlacement = CaretPlacement.ANY,
    label: String? = null,
    leadingIcon: AppIcon? = null,
    trailingIcon: AppIcon? = null,
    hasError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions? = null,
    showClearButton: Boolean = true,
    items: List<FieldItem>? = null,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onLeadingIconClick: (() -> Unit)? = null,
    onTrailingIconClick: (() -> Unit)? = null
) {

    // Tracked here only to pick the border color. It starts false and is updated from the modifier
    // chain below, so the first frame uses the unfocused border.
    var isFocused by remember { mutableStateOf(false) }

    val borderColor = getBorderColor(hasError, isFocused)
    val backgroundColor = if (isEnabled) {
        AppTheme.colors.primary
    } else {
        AppTheme.colors.outline
    }

    // Without custom actions, any IME action just clears focus.
    val focusManager = LocalFocusManager.current
    // A non-null keyboardActions replaces this default entirely, so callers who pass their own
    // actions must clear focus themselves if they want that.
    val finalKeyboardActions = keyboardActions ?: KeyboardActions(
        onAny = { focusManager.clearFocus() }
    )

    // The caller's modifier comes first, so its own size modifiers take precedence over
    // fillMaxWidth and fieldHeight. Background is applied before border, so the border draws on
    // top of the fill.
    BaseInputField(
        modifier = modifier.fillMaxWidth()
            .height(fieldHeight)
            .background(backgroundColor, cornerShape)
            .border(borderWidth, borderColor, cornerShape)
            .onFocusChanged { isFocused = it.isFocused },

        value = value,
        onValueChange = onValueChange,
        isEnabled = isEnabled,
        isReadOnly = isReadOnly,
        caretPlacement = caretPlacement,
        label = label,
        keyboardOptions = keyboardOptions,
        keyboardActions = finalKeyboardActions,
        showClearButton = showClearButton,
        items = items,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        onLeadingIconClick = onLeadingIconClick,
        onTrailingIconClick = onTrailingIconClick
    )
}

/**
 * Stacks the given field above a hint line. The hint color follows isActive only, not the field's
 * focus.
 */
@Composable
fun AppInputHint(
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    hint: String,
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    isFocused: Boolean = false,
    hasText: Boolean = false,
    showPlaceholder: Boolean = true,
    inputField: @Composable () -> Unit
) {
    val hintColor = getHintColor(isActive)
    val displayedHint = getHintText(isFocused, hasText, showPlaceholder, hint)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        inputField()

        // Keeps the hint separated from the field by IconPadding.
        Spacer(modifier = Modifier.height(IconPadding))

        paragraphSmallText(
            text = displayedHint,
            textColor = hintColor,
            maxLines = maxLines, overflow = overflow
        )
    }
}
