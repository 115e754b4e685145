/*
 * Builds Compose text inputs that draw a hint over their content, plus a search-style selector
 * field that filters a list of FieldItem into a dropdown popup, along with color, caret and
 * region-code helpers. Several entry points narrow their arguments into SelectorInputField, which
 * wraps a BasicTextField-based SelectorInput in HintInputContainer. On each edit,
 * handleValueChange writes the field's remembered text state and search flag. The next composition
 * reads that state to decide whether DropdownPopup is shown and which items it lists. Focus, error
 * and enabled flags are mapped to theme colors and hint text by small private helpers shared
 * across the entry points.
 */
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
import androidx.compose.material.IconButton
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import unnamed.TextLabel.paragraphMediumText

/**
 * Forwards to SelectorInputField with renamed arguments: isErrorState becomes borderWidthValue,
 * which drives error styling and popup focusability; isAutofilled becomes wrapContent; the
 * leading-icon click becomes onClick and the trailing-icon click becomes onDismiss. The same
 * modifier is given as both modifier and modifierExtra.
 */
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
    // A null placement falls back to ANY, which createTextFieldValue handles like its default
    // case, TextFieldValue(value).
    val currentValue = selection ?: CaretPlacement.ANY

    // A null keyboardActions becomes an empty KeyboardActions(), so the field never receives null
    // actions from here.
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
        wrapContent = isAutofilled,
        tag = options,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions ?: KeyboardActions(),
        visualTransformation = visualTransformation,
        source = interactionSource,
        onClick = onLeadingIconClick,
        onDismiss = onTrailingIconClick
    )
}

/**
 * Accepts only edits made entirely of digits, so "12a" is dropped while "123" passes. The empty
 * string also passes because all{} on an empty string is true, so deleting everything still
 * reaches the caller. The label argument is what the field shows as its value.
 */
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
                // When onValueChange is null, accepted edits go nowhere, and the shown text is
                // whatever the caller passes back through label.
                onValueChange?.invoke(newValue)
            }
        },
        selectorValue = "",
        isFocused = enabled,
        isEnabled = !isAutofilled,
        selection = selection ?: CaretPlacement.ANY,
        label = null,
        isError = isError,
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

/**
 * Shared by every container, border, clip and icon in this file, so all fields get the same 6dp
 * rounding.
 */
private val cornerShape = RoundedCornerShape(6.dp)
/**
 * Used as the gap beside icons, as the Selector's end padding, and as the hint's top padding.
 */
private val smallSpacing = 10.dp

/**
 * Note the swapped roles: selectorValue is the text shown in the field, value is passed on as the
 * inner field's label, and label becomes the inner hint. isFocused controls whether edits are
 * accepted, and isEnabled becomes wrapContent.
 */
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
    // An outer container around the inner field's own container. Its click-set expanded flag
    // reaches SelectorInputField as borderWidthValue. So after the first click, the inner field
    // styles itself as an error and lets the popup take focus. Both containers share source, so
    // both read the same focus state.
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
    // With no interaction source the field counts as never focused, so the extra modifier is
    // applied only through the other two flags.
    val focused = source?.collectIsFocusedAsState()?.value ?: false
    var expanded by remember { mutableStateOf(false) }
    // The search flag is kept as a MutableState object, not only as a delegate, so
    // handleValueChange can write it from outside this composable.
    val searchFocusedState = remember { mutableStateOf(false) }
    var searchFocused by searchFocusedState
    val textFieldValueState = remember {
        // The remember has no key, so a later change of value does not reset the field's text.
        // Only edits and a popup selection replace it.
        mutableStateOf(createTextFieldValue(value, neededAction))
    }
    var textFieldValue by textFieldValueState

    // modifierExtra is applied only while the field is expanded, focused or flagged as an error;
    // otherwise the container just fills the width.
    val containerModifier = Modifier
        .fillMaxWidth()
        .then(if (expanded || focused || borderWidthValue) modifierExtra else Modifier)

    // A null hint becomes empty, and nothing is drawn for it. Edits reach handleValueChange only
    // while enabled; otherwise they are ignored and the text state stays as it was.
    HintInputContainer(
        modifier = containerModifier,
        isError = borderWidthValue,
        enabled = enabled,
        source = source,
        hint = hint ?: "",
        content = { _ ->
            SelectorInput(
                modifier = modifier,
                value = textFieldValue,
                onValueChange = { newValue ->
                    if (enabled) handleValueChange(
                        list = tag ?: emptyList(),
                        selection = neededAction,
                        onValueChange = onValueChange,
                        focusState = searchFocusedState,
                        textState = textFieldValueState,
                        value = newValue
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

    // The popup exists only while the search flag is set and a non-null list was given;
    // handleValueChange clears the flag whenever the list is empty.
    if (searchFocused) {
        // After a pick, the text state ends as TextFieldValue(value), the caller's current value,
        // and the caller is told the text is now "".
        tag?.let { items ->
            DropdownPopup(
                tag = items.filter {
                    // Case-insensitive substring match on either title or value. With query "po",
                    // an item titled "Poland" is kept; an empty query keeps every item, since
                    // contains("") is true.
                    it.title.contains(textFieldValue.text, ignoreCase = true) ||
                            it.value.contains(textFieldValue.text, ignoreCase = true)
                },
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

    // This runs during composition. When the search flag is set but there are no items, onDismiss
    // is called and both flags are cleared in the same pass.
    if (searchFocused && tag.isNullOrEmpty()) {
        // The state writes below schedule another composition, in which this branch's condition is
        // false, so onDismiss fires once for each time the flag is set with no items.
        onDismiss()
        searchFocused = false
        expanded = false
    } else if (!searchFocused && expanded) {
        onClick()
        expanded = true
    }
}

/**
 * Only value.text reaches BasicTextField, and each edit is wrapped as a new
 * TextFieldValue(newText) with the default selection. The caret therefore comes from the text
 * field itself, and the caller sets the final selection in handleValueChange.
 */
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
    // Text and cursor both use the theme's primary text color, so the caret always matches the
    // typed text.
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
                // The decoration adds no placeholder; the hint comes from the surrounding
                // HintInputContainer and is drawn over this row.
                innerTextField()
            }
        },
        modifier = modifier.fillMaxWidth()
    )
}

/**
 * Draws the rounded field box. Its height switches between fieldHeight and FieldExpandedHeight
 * with focus, its background follows enabled, and its border follows focus and error. The border
 * width is borderWidth multiplied by borderWidthValue, so 0 draws none and 2 doubles it. The
 * expanded flag handed to content starts false and turns true on the first click.
 */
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
    // Nothing here resets this flag, so once the box is clicked it stays true while this
    // composable remains in the composition.
    var expanded by remember { mutableStateOf(false) }
    // The enabled flag picks the background: backgroundChecked when enabled, plain background
    // otherwise.
    val backgroundColor = getBackgroundColor(isChecked = enabled)
    val borderColor = getBorderColor(isFocused = focused, isError = isError)
    val hintColor = getHintColor(isFocused = focused)

    // The hint is blank only when the box is unfocused, not in error and disabled; any one of the
    // three flags keeps it visible.
    val displayedHint = getHintText(
        isFocused = focused,
        isError = isError,
        isEnabled = enabled,
        text = hint
    )

    // Clip comes before background, so the fill is cut to the rounded shape; the border is drawn
    // with the same shape on top of it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(if (focused) FieldExpandedHeight else fieldHeight)
            .clip(cornerShape)
            .background(backgroundColor)
            .border(borderWidth * borderWidthValue, borderColor, cornerShape)
            .then(
                if (source != null) {
                    // Passing the shared source records presses on the same source the field reads
                    // focus from. A null indication shows no ripple on click.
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
        // Content is always composed, also when disabled. The hint below is drawn after it, so it
        // sits on top at the top-start corner.
        content(expanded)

        // An empty hint composes no Text, so a disabled, idle box shows only its content.
        if (displayedHint.isNotEmpty()) {
            // Padded by IconPadding from the start and 10dp from the top, clipped to one line with
            // an ellipsis when it is too long.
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

/**
 * A clickable label row ending in a chevron icon. isError swaps the chevron and lets the label
 * wrap without a line limit. Text and icon turn gray at 70% alpha when disabled. It remembers its
 * own interaction source, so its clicks are not shared with any field.
 */
@Composable
private fun ClickableLabel(
    modifier: Modifier = Modifier,
    label: String?,
    isError: Boolean = false,
    isEnabled: Boolean = true,
    onDismiss: () -> Unit = {}
) {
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
        // weight(1f) gives the label all width left after the spacer and icon, keeping the icon
        // pinned at the end.
        Text(
            text = label ?: "",
            style = AppTheme.typography.body1,
            color = if (isEnabled) Color.Black else Color.Gray.copy(alpha = 0.7f),
            maxLines = if (isError) Int.MAX_VALUE else 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )

        Spacer(modifier = Modifier.width(smallSpacing))

        // The 32dp size is applied before 10dp horizontal padding on each side, so the icon itself
        // is drawn 12dp wide.
        Icon(
            painter = painterResource(
                id = (if (isError) AppIcon.EXPAND_LESS_NORMAL else AppIcon.EXPAND_MORE_FILLED).resId
            ),
            contentDescription = "Dropdown Arrow",
            modifier = Modifier
                .size(32.dp)
                .padding(horizontal = smallSpacing),
            tint = if (isEnabled) Color.Black else Color.Gray.copy(alpha = 0.7f)
        )
    }
}

/**
 * The receiver is a region code passed to libphonenumber's getExampleNumber, and the result is "+"
 * followed by that region's country calling code, so "US" gives "+1". For a region the library
 * does not know, getExampleNumber returns null, and reading countryCode then throws.
 */
fun String.toDialCode(): String {
    return "+" + PhoneNumberUtil.getInstance().getExampleNumber(this).countryCode
}

// Turns a two-letter region code into its flag emoji made of regional indicator symbols.
fun String.toFlagEmoji(): String {
    // Input is uppercased first, so "pl" and "PL" both convert. Any string that is not exactly two
    // letters, such as "P1" or "USA", comes back unchanged.
    var result = this
    if (result.length == 2) {
        val upper = result.uppercase(Locale.ROOT)
        // 127397 is the distance from 'A' (65) to REGIONAL INDICATOR SYMBOL LETTER A (U+1F1E6). So
        // 'P' (80) maps to U+1F1F5, and toChars yields the two UTF-16 units for it.
        val first = Character.codePointAt(upper, 0) + 127397
        val second = Character.codePointAt(upper, 1) + 127397
        if (Character.isLetter(upper[0]) && Character.isLetter(upper[1])) {
            result = String(Character.toChars(first)) + String(Character.toChars(second))
        }
    }
    return result
}

@Composable
private fun getBackgroundColor(isChecked: Boolean): Color {
    return if (isChecked) {
        AppTheme.colors.backgroundChecked
    } else {
        AppTheme.colors.background
    }
}

/**
 * Focus takes precedence over error, so a focused field in error shows the accent color; with
 * neither flag, the border is transparent but still takes its width.
 */
@Composable
private fun getBorderColor(isFocused: Boolean, isError: Boolean): Color {
    if (isFocused) {
        return AppTheme.colors.accent
    }
    if (isError) {
        return AppTheme.colors.error
    }
    return Color.Transparent
}

/**
 * Accent while focused, secondary text color otherwise; the error state does not change the hint
 * color.
 */
@Composable
private fun getHintColor(isFocused: Boolean): Color {
    return if (isFocused) {
        AppTheme.colors.accent
    } else {
        AppTheme.colors.textSecondary
    }
}

/**
 * Example: unfocused, no error but enabled returns the text; only all three flags false gives "".
 */
@Composable
private fun getHintText(
    isFocused: Boolean,
    isError: Boolean,
    isEnabled: Boolean,
    text: String
): String {
    if (!isFocused && !isError && !isEnabled) {
        return ""
    }
    return text
}

/**
 * Example for "abc": START gives caret 0 and END gives caret 3. Any other placement uses
 * TextFieldValue's default selection, which is also TextRange.Zero.
 */
fun createTextFieldValue(
    value: String,
    selection: CaretPlacement
): TextFieldValue {
    return when (selection) {
        CaretPlacement.START -> TextFieldValue(value, TextRange.Zero)
        CaretPlacement.END -> TextFieldValue(value, TextRange(value.length))
        else -> TextFieldValue(value)
    }
}

fun getSelectionRange(
    textLength: Int,
    selection: CaretPlacement
): TextRange {
    // Same placement rule as createTextFieldValue, as a collapsed caret. Every placement except
    // END yields 0.
    return when (selection) {
        CaretPlacement.START -> TextRange.Zero
        CaretPlacement.END -> TextRange(textLength)
        else -> TextRange.Zero
    }
}

/**
 * Compiled under the JVM name handleSearchValueChange. The selection parameter does not affect the
 * result; the caret always goes to the end of the query.
 */
@JvmName("handleSearchValueChange")
private fun handleValueChange(
    list: List<FieldItem>,
    selection: CaretPlacement,
    onValueChange: (String) -> Unit,
    focusState: MutableState<Boolean>,
    textState: MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    val query = value.text
    // The filtered list is not stored here; the popup applies the same title or value match to the
    // items it shows.
    list.filter {
        it.title.contains(query, ignoreCase = true) ||
                it.value.contains(query, ignoreCase = true)
    }
    // The caret goes after the last char of the query, so "ab" gives TextRange(2). Setting the
    // focus state to true is what shows the dropdown (a field without a list has none).
    textState.value = TextFieldValue(
        text = query,
        selection = TextRange(query.length)
    )
    focusState.value = list.isNotEmpty()
    // The caller is told after both states are written, so a recomposition it triggers already
    // sees the new text and search flag.
    onValueChange(query)
}

/**
 * A 28dp image cropped to fill and clipped to the shared corner shape. It is clickable only while
 * enabled, so a disabled icon swallows no taps.
 */
@Composable
private fun InputIcon(
    icon: AppIcon,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    Image(
        painter = painterResource(id = icon.resId),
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

/**
 * Returns before any state change or callback when rejected, so the caller never sees that text.
 */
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

    // When checkedState is true and the scope is not ANY, only the caller hears the new text, and
    // textState keeps its previous value. Example: checked with END leaves the old text in
    // textState while the callback still receives the new one.
    if (checkedState.isChecked && selection != SelectionScope.ANY) {
        onValueChange(value.text)
    } else {
        textState.setTextFieldValue(value)
        onValueChange(value.text)
    }
}

/**
 * ANY and SELECT_ALL select the whole text, so length 5 gives TextRange(0, 5); START is a caret at
 * 0 and END a caret at 5. With no else branch, the compiler requires these branches to cover every
 * SelectionScope case.
 */
fun getSelectionRange2(textLength: Int, selection: SelectionScope): TextRange {
    return when (selection) {
        SelectionScope.ANY, SelectionScope.SELECT_ALL -> TextRange(0, textLength)
        SelectionScope.START -> TextRange.Zero
        SelectionScope.END -> TextRange(textLength)
    }
}

/**
 * These accessors only read or write state.value. A write makes composables that read the same
 * state recompose.
 */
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

/**
 * Disabled takes precedence over error, so a disabled field in error still uses textDisabled.
 */
@Composable
fun getTextColor(isError: Boolean = false, enabled: Boolean): Color {
    return when {
        !enabled -> AppTheme.colors.textDisabled
        isError -> AppTheme.colors.textError
        else -> AppTheme.colors.textPrimary
    }
}






/**
 * With a click handler, the icon is wrapped in an IconButton of the theme's button width that
 * follows enabled; without one, the bare icon is drawn. The tint comes from getTextColor, with
 * isError left false.
 */
@Composable
fun InputIcon(icon: IconType, enabled: Boolean, onClick: (() -> Unit)?) {
    val color = getTextColor(enabled = enabled)
    val content = @Composable {
        AppIcon(
            icon = icon,
            tint = color
        )
    }
    // IconButton returns Unit, so let yields a non-null result and content() runs only when
    // onClick is null.
    onClick?.let {
        IconButton(
            modifier = Modifier.width(AppTheme.dimensions.iconButtonWidth),
            onClick = onClick,
            enabled = enabled,
            content = content
        )
    } ?: content()
}

/**
 * The content gets true only while hintVisible is set and the field is unfocused, so focusing
 * hides the content's hint. The container's own expanded flag is discarded.
 */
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
    // Example: hintVisible true with focus gives false; hintVisible true without focus gives true.
    val computedHintVisible = !isFocused && hintVisible
    HintInputContainer(
        modifier = modifier,
        source = interactionSource,
        hint = hint,
        enabled = enabled,
        content = { content(computedHintVisible) }
    )
}


// A clickable field showing a single-line label followed by a chevron icon.
@Composable
fun Selector(
    modifier: Modifier = Modifier,
    label: String,
    enabled: Boolean,
    isError: Boolean,
    onClick: () -> Unit
) {
    val backgroundColor = getBackgroundColor(enabled)
    // isFocused is fixed to false, so the border is either the error color or transparent, never
    // the accent.
    val borderColor = getBorderColor(isFocused = false, isError = isError)
    val textColor = getTextColor(enabled = enabled)
    val shape = cornerShape
    // The end padding sits outside the background, leaving a 10dp gap after the box. clickable
    // comes after the inner horizontal padding, so taps register inside the padded content area.
    // It is turned off when disabled. The box is at least FieldExpandedHeight wide.
    Column(
        modifier = modifier
            .padding(end = smallSpacing)
            .widthIn(min = FieldExpandedHeight)
            .wrapContentWidth()
            .height(fieldHeight)
            .background(backgroundColor, shape)
            .border(borderWidth, borderColor, shape)
            .padding(horizontal = AppTheme.dimensions.inputHorizontalPadding)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // IntrinsicSize.Max sizes the layout to the widest intrinsic width of text plus icon, so
        // the box grows with the label instead of filling the row.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxHeight()
                .width(IntrinsicSize.Max)
        ) {
            val (textRef, iconRef) = createRefs()
            paragraphMediumText(
                modifier = Modifier.constrainAs(textRef) {
                    height = Dimension.fillToConstraints
                    width = Dimension.fillToConstraints
                    start.linkTo(parent.start)
                    end.linkTo(iconRef.start, 12.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                text = label,
                color = textColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            AppIcon(
                modifier = Modifier.constrainAs(iconRef) {
                    end.linkTo(parent.end)
                    start.linkTo(textRef.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                icon = IconType.CHEVRON_DOWN,
                tint = textColor
            )
        }
    }
}


/**
 * Tracks focus through onFocusChanged to color the border: accent when focused, error when
 * hasError, transparent otherwise. The background is primary while enabled and outline when
 * disabled.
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

    var isFocused by remember { mutableStateOf(false) }

    val borderColor = getBorderColor(isFocused = isFocused, isError = hasError)
    val backgroundColor = if (isEnabled) {
        AppTheme.colors.primary
    } else {
        AppTheme.colors.outline
    }

    // Without custom actions, any IME action just clears focus.
    val focusManager = LocalFocusManager.current
    // Caller-supplied actions replace this default entirely, so they do not clear focus unless
    // they do it themselves.
    val finalKeyboardActions = keyboardActions ?: KeyboardActions(
        onAny = { focusManager.clearFocus() }
    )

    // Height, background and border are applied before onFocusChanged, which observes focus for
    // the whole sized, decorated box.
    BaseInputField(
        modifier = modifier.fillMaxWidth()
            .height(fieldHeight)
            .background(backgroundColor, cornerShape)
            .border(borderWidth, borderColor, cornerShape)
            .onFocusChanged { isFocused = it.isFocused },

        text = value,
        onValueChange = onValueChange,
        enabled = isEnabled,
        readOnly = isReadOnly,
        selectionScope = caretPlacement,
        hint = label,
        keyboardOptions = keyboardOptions,
        keyboardActions = finalKeyboardActions,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        onLeadingClick = onLeadingIconClick,
        onTrailingClick = onTrailingIconClick
    )
}

/**
 * Places the input, an IconPadding gap, then a small paragraph hint below it. getHintText gets its
 * arguments by position, so hasText acts as its error flag and showPlaceholder as its enabled
 * flag. The hint is blank only when unfocused, empty and showPlaceholder is false. isActive alone
 * picks the accent hint color.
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

        Spacer(modifier = Modifier.height(IconPadding))

        TextLabel.paragraphSmallText(
            text = displayedHint,
            color = hintColor,
            maxLines = maxLines, overflow = overflow
        )
    }
}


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
    // The clear icon shows only while focused with non-empty text; tapping it calls onClear, which
    // must reset value itself. A magnifying glass is always the leading icon, and null
    // keyboardActions become KeyboardActions.Default.
    var isFocused by remember { mutableStateOf(false) }
    val trailingIcon = if (isFocused && value.isNotEmpty()) IconType.XMARK_CIRCLE_FILLED
    else null

    BaseInputField(
        modifier = modifier.onFocusChanged { isFocused = it.isFocused },
        text = value,
        onValueChange = onValueChange,
        enabled = enabled,
        readOnly = readOnly,
        selectionScope = selectionScope,
        hint = hint,
        leadingIcon = IconType.MAGNIFYING_GLASS,
        trailingIcon = trailingIcon,
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions ?: KeyboardActions.Default,
        validators = validators,
        onTrailingClick = onClear,
        interactionSource = source,
    )
}

/**
 * The suggestion list under SelectorInputField while its search is on: one row per item (its
 * title). Picking a row reports where the field's caret goes: after the text (END). The list takes
 * the input focus only when [allowListInput]; [source] is the field's interaction source, shared
 * by the rows.
 */
@Composable
private fun DropdownPopup(
    tag: List<FieldItem>,
    allowListInput: Boolean,
    source: MutableInteractionSource?,
    onSelection: (CaretPlacement) -> Unit,
) {
    // Without a field source, a remembered one is used, so the rows always share one interaction
    // source.
    val rowSource = source ?: remember { MutableInteractionSource() }
    // The menu is open exactly while the filtered list is non-empty. onDismissRequest does
    // nothing, so outside taps do not close it; it closes only when filtering empties the list or
    // the parent stops composing it.
    androidx.compose.material.DropdownMenu(
        expanded = tag.isNotEmpty(),
        onDismissRequest = {},
        properties = androidx.compose.ui.window.PopupProperties(focusable = allowListInput),
    ) {
        tag.forEach { item ->
            androidx.compose.material.DropdownMenuItem(
                onClick = { onSelection(CaretPlacement.END) },
                interactionSource = rowSource,
            ) {
                Text(text = item.title)
            }
        }
    }
}
