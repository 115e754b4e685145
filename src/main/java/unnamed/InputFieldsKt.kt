package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

@Composable
private fun BaseInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    label: String? = null,
    leadingIcon: AppIcon,
    trailingIcon: AppIcon? = null,
    hint: String,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions? = null,
    onLeadingIconClick: () -> Unit = {},
    onTrailingIconClick: () -> Unit = {},
    isErrorState: Boolean = false,
    isEnabled: Boolean = true,
    selection: CaretPlacement? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    options: List<FieldItem>? = null,
    borderModifier: Modifier = Modifier,
    borderWidthDp: Int = 1,
    isAutofilled: Boolean = false
) {
    // A null placement falls back to ANY, which leaves the caret at the TextFieldValue default.
    val currentValue = selection ?: CaretPlacement.ANY

    SelectorInputField(
        modifier = modifier,
        modifierExtra = modifier,
        value = value,
        label = label.orEmpty(),
        onValueChange = onValueChange,
        enabled = isEnabled,
        borderWidthValue = isErrorState,
        neededAction = currentValue,
        hint = hint,
        singleLine = isAutofilled,
        tag = options,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions ?: KeyboardActions(),
        visualTransformation = visualTransformation,
        source = interactionSource,
        onClick = onLeadingIconClick,
        onDismiss = onTrailingIconClick
    )
}

@Composable
fun BaseNumericInputField(
    modifier: Modifier,
    label: String?,
    onValueChange: ((String) -> Unit)?,
    enabled: Boolean = true,
    isError: Boolean = false,
    hint: String,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    selection: CaretPlacement? = null,
    options: List<FieldItem>? = null,
    borderModifier: Modifier = Modifier,
    borderWidthDp: Int = 1,
    isAutofilled: Boolean = false
) {
    PelneTroSelectorInputWithHint(
        modifier = modifier,
        value = label ?: "",
        onValueChange = { newValue ->
            if (newValue.all { it.isDigit() }) {
                onValueChange?.invoke(newValue)
            }
        },
        selectorValue = "",
        isFocused = isError,
        isEnabled = !isAutofilled,
        selection = selection ?: CaretPlacement.ANY,
        label = null,
        isError = enabled,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = null,
        source = remember { MutableInteractionSource() },
        options = options,
        modifierExtra = modifier,
        hint = hint,
        borderWidthValue = borderWidthDp,
        onClick = { onValueChange?.invoke("") },
        onDismiss = {  }
    )
}

private val cornerShape = RoundedCornerShape(6.dp)
private val borderWidth = 2.dp
private val fieldHeight = 48.dp
private val FieldExpandedHeight = 113.dp
private val smallSpacing = 10.dp
private val IconPadding = 18.dp

@Composable
fun PelneTroSelectorInputWithHint(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    selectorValue: String,
    isFocused: Boolean = true,
    isEnabled: Boolean = false,
    selection: CaretPlacement = CaretPlacement.ANY,
    label: String? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions? = null,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    options: List<FieldItem>? = null,
    modifierExtra: Modifier = Modifier,
    hint: String,
    borderWidthValue: Int = 1,
    onClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    HintInputContainer(
        modifier = modifierExtra,
        isError = isError,
        source = source,
        hint = hint,
        borderWidthValue = borderWidthValue
    ) { expanded ->
        SelectorInputField(
            modifier = modifier,
            value = selectorValue,
            label = value,
            onValueChange = onValueChange,
            enabled = isFocused,
            wrapContent = isEnabled,
            neededAction = selection,
            hint = label,
            borderWidthValue = expanded,
            tag = options,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            visualTransformation = visualTransformation,
            source = source,
            onClick = onClick,
            onDismiss = onDismiss
        )
    }
}

@Composable
fun SelectorInputField(
    modifier: Modifier = Modifier,
    modifierExtra: Modifier = Modifier,
    value: String,
    label: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    wrapContent: Boolean = false,
    neededAction: CaretPlacement = CaretPlacement.ANY,
    hint: String?,
    borderWidthValue: Boolean = false,
    tag: List<FieldItem>? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    source: MutableInteractionSource? = null,
    onClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // Without a source the field never counts as focused.
    val focused = source?.collectIsFocusedAsState()?.value ?: false
    var expanded by remember { mutableStateOf(false) }
    val searchFocusedState = remember { mutableStateOf(false) }
    var searchFocused by searchFocusedState
    // The initial TextFieldValue is built once and kept by remember. Later changes to value or
    // neededAction do not rebuild it.
    val textFieldValueState = remember {
        mutableStateOf(createTextFieldValue(value, neededAction))
    }
    var textFieldValue by textFieldValueState

    // modifierExtra is applied only while expanded, focused or in error. Otherwise only
    // fillMaxWidth applies.
    val containerModifier = Modifier
        .fillMaxWidth()
        .then(if (expanded || focused || borderWidthValue) modifierExtra else Modifier)

    HintInputContainer(
        modifier = containerModifier,
        isError = borderWidthValue,
        enabled = enabled,
        source = source,
        hint = hint ?: "",
        content = { _ ->
            SelectorInput(
                modifier = Modifier,
                value = textFieldValue,
                onValueChange = { newValue ->
                    handleValueChange(
                        list = tag ?: emptyList(),
                        selection = neededAction,
                        onValueChange = onValueChange,
                        focusState = searchFocusedState,
                        textState = textFieldValueState,
                        value = textFieldValue
                    )
                },
                label = label,
                wrapContent = wrapContent,
                neededAction = expanded,
                onIconWithHint = { },
                source = searchFocused,
                onPaddingFlag = { searchFocused = it },
                extraModifier = expanded,
                onEmptyValueChange = enabled,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions ?: KeyboardActions(),
                visualTransformation = visualTransformation,
                interactionSource = source
            )
        }
    )

    // The popup needs both the search flag and a non-null list. A null list shows nothing.
    if (searchFocused) {
        tag?.let { items ->
            DropdownPopup(
                tag = items,
                allowListInput = borderWidthValue,
                source = source,
                onSelection = { neededAction ->
                    textFieldValue = createTextFieldValue(value, neededAction)
                    onValueChange("")
                    textFieldValue = TextFieldValue(value)
                }
            )
        }
    }

    // This runs during composition. Whenever the search flag is set, onDismiss is called and both
    // flags are cleared in the same pass.
    if (searchFocused) {
        onDismiss()
        searchFocused = false
        expanded = false
    } else if (!searchFocused && expanded) {
        onClick()
        expanded = true
    }
}

@Composable
fun SelectorInput(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    label: String,
    wrapContent: Boolean = false,
    neededAction: Boolean = false,
    onIconWithHint: () -> Unit,
    source: Boolean,
    onPaddingFlag: (Boolean) -> Unit,
    extraModifier: Boolean = false,
    onEmptyValueChange: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    interactionSource: MutableInteractionSource? = null
) {
    val textStyle = TextStyle(
        color = AppTheme.colors.textPrimary,
        fontSize = 16.sp
    )

    BasicTextField(
        value = value.text,
        onValueChange = { newText ->
            onValueChange(TextFieldValue(newText))
        },
        textStyle = textStyle,
        cursorBrush = SolidColor(AppTheme.colors.textPrimary),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        visualTransformation = visualTransformation,
        maxLines = if (extraModifier && !onEmptyValueChange) 3 else 1,
        decorationBox = { innerTextField ->
            Row(
                modifier = modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                innerTextField()
            }
        },
        modifier = modifier.fillMaxWidth()
    )
}

@Composable
private fun HintInputContainer(
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    enabled: Boolean = true,
    source: MutableInteractionSource? = null,
    hint: String,
    borderWidthValue: Int = 1,
    content: @Composable (Boolean) -> Unit
) {
    val focused = source?.collectIsFocusedAsState()?.value ?: false
    var expanded by remember { mutableStateOf(false) }
    val backgroundColor = getBackgroundColor(isChecked = enabled)
    val borderColor = getBorderColor(isFocused = focused, isError = isError)
    val hintColor = getHintColor(isFocused = focused)

    val displayedHint = getHintText(
        isFocused = focused,
        isError = isError,
        isEnabled = enabled,
        text = hint
    )

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(if (focused) FieldExpandedHeight else fieldHeight)
            .clip(cornerShape)
            .background(backgroundColor)
            .border(borderWidth * borderWidthValue, borderColor, cornerShape)
            .then(
                if (source != null) {
                    // Sharing the caller's interaction source lets clicks and focus here feed the
                    // same focus state. indication = null means no ripple is drawn.
                    Modifier.clickable(
                        interactionSource = source,
                        indication = null,
                        onClick = { expanded = true }
                    )
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Content is composed only when enabled. The hint below is drawn after it, so it sits on
        // top at the top-start corner.
        if (enabled) {
            content(expanded)
        }

        if (displayedHint.isNotEmpty()) {
            Text(
                text = displayedHint,
                style = AppTheme.typography.body2,
                color = hintColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .padding(start = IconPadding, top = smallSpacing)
                    .fillMaxWidth()
            )
        }
    }
}

@Composable
private fun ClickableLabel(
    modifier: Modifier = Modifier,
    label: String?,
    isError: Boolean = false,
    isEnabled: Boolean = true,
    onDismiss: () -> Unit = {}
) {
    // This is its own interaction source, so clicks on the label never reach the field's focus
    // state.
    val effectiveSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier.then(
            Modifier.clickable(
                interactionSource = effectiveSource,
                indication = null,
                onClick = onDismiss
            )
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label ?: "",
            style = AppTheme.typography.body1,
            color = if (isEnabled) Color.Black else Color.Gray.copy(alpha = 0.7f),
            maxLines = if (isError) Int.MAX_VALUE else 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )

        Spacer(modifier = Modifier.width(smallSpacing))

        Icon(
            painter = painterResource(
                id = if (isError) AppIcon.EXPAND_LESS_NORMAL else AppIcon.EXPAND_MORE_FILLED
            ),
            contentDescription = "Dropdown Arrow",
            modifier = Modifier
                .size(32.dp)
                .padding(horizontal = smallSpacing),
            tint = if (isEnabled) Color.Black else Color.Gray.copy(alpha = 0.7f)
        )
    }
}

private fun String.toDialCode(): String {
    // getExampleNumber takes a region code. For "DE" the country code is 49, so the result is
    // "+49".
    return "+" + PhoneNumberUtil.getInstance().getExampleNumber(this).countryCode
}

// Turns a two-letter region code into its flag emoji made of regional indicator symbols.
private fun String.toFlagEmoji(): String {
    var result = this
    if (result.length == 2) {
        val upper = result.uppercase(Locale.ROOT)
        // 127397 is the offset from 'A' (65) to REGIONAL INDICATOR SYMBOL LETTER A (U+1F1E6,
        // 127462). So "us" becomes "US", then U+1F1FA U+1F1F8, which renders as a flag.
        val first = Character.codePointAt(upper, 0) + 127397
        val second = Character.codePointAt(upper, 1) + 127397
        // The code points are computed first but used only when both chars are letters. Otherwise,
        // and for any length other than 2, the input comes back unchanged.
        if (Character.isLetter(upper[0]) && Character.isLetter(upper[1])) {
            result = String(Character.toChars(first)) + String(Character.toChars(second))
        }
    }
    return result
}

@Composable
private fun getBackgroundColor(isChecked: Boolean): Color {
    return if (isChecked) {
        // The checked background is used whenever the field is enabled, which is the only flag
        // passed in as isChecked.
        AppTheme.colors.backgroundChecked
    } else {
        AppTheme.colors.background
    }
}

@Composable
private fun getBorderColor(isFocused: Boolean, isError: Boolean): Color {
    // Focus wins over error. With neither set the border stays transparent, but it still takes its
    // width.
    if (isFocused) {
        return AppTheme.colors.accent
    }
    if (isError) {
        return AppTheme.colors.error
    }
    return Color.Transparent
}

@Composable
private fun getHintColor(isFocused: Boolean): Color {
    return if (isFocused) {
        AppTheme.colors.accent
    } else {
        AppTheme.colors.textSecondary
    }
}

@Composable
private fun getHintText(
    isFocused: Boolean,
    isError: Boolean,
    isEnabled: Boolean,
    text: String
): String {
    // The hint is hidden only when the field is neither focused, in error, nor enabled. The empty
    // result is what skips the Text at 382.
    if (!isFocused && !isError && !isEnabled) {
        return ""
    }
    return text
}

private fun createTextFieldValue(
    value: String,
    selection: CaretPlacement
): TextFieldValue {
    return when (selection) {
        // START puts the caret at 0, and END puts it after the last char, so "abc" gives
        // TextRange(3). Any other placement keeps the TextFieldValue default.
        CaretPlacement.START -> TextFieldValue(value, TextRange.Zero)
        CaretPlacement.END -> TextFieldValue(value, TextRange(value.length))
        else -> TextFieldValue(value)
    }
}

private fun getSelectionRange(
    textLength: Int,
    selection: CaretPlacement
): Long {
    // Same placement rule as createTextFieldValue, but returned as a plain offset. Every placement
    // except END yields 0.
    return when (selection) {
        CaretPlacement.START -> 0L
        CaretPlacement.END -> textLength.toLong()
        else -> 0L
    }
}

private fun handleValueChange(
    list: List<FieldItem>,
    selection: CaretPlacement,
    onValueChange: (String) -> Unit,
    focusState: MutableState<Boolean>,
    textState: MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    val query = value.text
    // The filtered list is not stored, so matching by title or value has no effect on the items
    // shown.
    list.filter {
        it.title.contains(query, ignoreCase = true) ||
                it.value.contains(query, ignoreCase = true)
    }
    // The caret goes after the last char of the query, so "ab" gives TextRange(2). Setting the
    // focus state to true is what shows the dropdown.
    textState.value = TextFieldValue(
        text = query,
        selection = TextRange(query.length)
    )
    focusState.value = true
}

@Composable
private fun InputIcon(
    icon: AppIcon,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    Image(
        painter = painterResource(id = icon),
        contentDescription = "Icon",
        modifier = Modifier
            .size(28.dp)
            .clip(cornerShape)
            .then(
                if (enabled) Modifier.clickable(onClick = onClick)
                else Modifier
            ),
        contentScale = ContentScale.Crop,
        alignment = Alignment.Center
    )
}
