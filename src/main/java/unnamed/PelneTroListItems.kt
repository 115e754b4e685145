/*
 * Builds the design system's list rows on two private scaffolds. ListRow lays out a full-width,
 * padded row, makes it clickable only when a callback is given, and can add a divider. SwitchRow
 * turns the whole row into one toggle with a Switch at its end. The radio, avatar-radio and
 * checkbox rows build their own Row with selectable or clickable instead. In each row, the control
 * it draws gets onClick or onCheckedChange set to null, so the row's modifier is the only tap
 * handler. Optional parts are drawn only when their argument is non-null.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TriStateCheckbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState

/**
 * Settings rows of the design system (list, switch and radio rows). A row shows its title, an optional subtitle below it and, at
 * its end, an optional value and icon; a tap calls onClick when there is one.
 */
@Composable
fun pelneTroListItemWithIcon(
    modifier: Modifier? = null,
    title: String,
    subtitle: String? = null,
    trailingText: String? = null,
    subtitleIcon: Int? = null,
    subtitleColor: Color? = null,
    icon: Int? = null,
    iconTint: Color? = null,
    showDivider: Boolean = false,
    onClick: (() -> Unit)? = null,
    leadingContentDescription: String? = null,
) {
    // Uses small vertical padding. The compact row below passes smallerSpacing instead, which
    // makes it tighter.
    ListRow(modifier, showDivider, onClick, AppTheme.spacing.small) {
        // weight(1f) lets the text column take whatever room the trailing value and icon leave,
        // which pushes them to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = AppTypography.bodyLarge, color = AppTheme.colors.onSurface)
            if (subtitle != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (subtitleIcon != null) {
                        // When subtitleColor is given, it tints both the icon and the subtitle
                        // text. Without it, the icon uses iconTint and the text uses
                        // textSecondary.
                        Icon(painterResource(subtitleIcon), contentDescription = null, tint = subtitleColor ?: AppTheme.colors.iconTint)
                        Spacer(Modifier.width(AppTheme.spacing.smallerSpacing))
                    }
                    Text(text = subtitle, style = AppTypography.bodyMedium, color = subtitleColor ?: AppTheme.colors.textSecondary)
                }
            }
        }
        // The value is drawn before the icon, so a row with both shows the value first and then
        // the icon.
        if (trailingText != null) {
            Text(text = trailingText, style = AppTypography.bodyMedium, color = AppTheme.colors.textSecondary)
        }
        if (icon != null) {
            // The spacer comes only with the icon, so a row with no icon has no trailing gap after
            // its value.
            Spacer(Modifier.width(AppTheme.spacing.smallerSpacing))
            // Only this trailing icon carries a content description (leadingContentDescription);
            // the subtitle icon has none.
            Icon(painterResource(icon), contentDescription = leadingContentDescription, tint = iconTint ?: AppTheme.colors.iconTint)
        }
    }
}

/** A smaller row: title, optional description, an optional leading icon and a trailing value or icon. */
@Composable
fun pelneTroCompactListItem(
    modifier: Modifier? = null,
    title: String,
    description: String? = null,
    trailingText: String? = null,
    leadingIcon: Int? = null,
    trailingIcon: Int? = null,
    iconTint: Color? = null,
    showDivider: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // Passes smallerSpacing as the vertical padding, so this row is shorter than
    // pelneTroListItemWithIcon.
    ListRow(modifier, showDivider, onClick, AppTheme.spacing.smallerSpacing) {
        if (leadingIcon != null) {
            // The leading and trailing icons both use iconTint, or the theme's iconTint when it is
            // null.
            Icon(painterResource(leadingIcon), contentDescription = null, tint = iconTint ?: AppTheme.colors.iconTint)
            Spacer(Modifier.width(AppTheme.spacing.small))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = AppTypography.bodyMedium, color = AppTheme.colors.onSurface)
            if (description != null) Text(text = description, style = AppTypography.bodySmall, color = AppTheme.colors.textSecondary)
        }
        // The trailing value and the trailing icon have no spacer between them, unlike the larger
        // row.
        if (trailingText != null) Text(text = trailingText, style = AppTypography.bodySmall, color = AppTheme.colors.textSecondary)
        if (trailingIcon != null) Icon(painterResource(trailingIcon), contentDescription = null, tint = iconTint ?: AppTheme.colors.iconTint)
    }
}

/**
 * A selectable option row: the title (in titleColor while selected) and, at its end, the trailing
 * icon, shown while selected or always when showTrailingIconWhenUnselected; a tap calls onAction.
 */
@Composable
fun MediumListItem(
    modifier: Modifier? = null,
    title: String,
    trailingIcon: Int? = null,
    titleColor: Color? = null,
    showTrailingIconWhenUnselected: Boolean = true,
    isSelected: Boolean = false,
    onAction: (() -> Unit)? = null,
) {
    // This row never shows a divider. onAction is the row's click, so a null onAction leaves the
    // row untappable.
    ListRow(modifier, false, onAction, AppTheme.spacing.small) {
        // titleColor applies only while the row is selected. A selected row with no titleColor
        // still uses onSurface.
        val color = if (isSelected && titleColor != null) titleColor else AppTheme.colors.onSurface
        Text(text = title, style = AppTypography.bodyLarge, color = color, modifier = Modifier.weight(1f))
        // When showTrailingIconWhenUnselected is false, the icon works as a selection mark that
        // appears only on the selected row.
        if (trailingIcon != null && (isSelected || showTrailingIconWhenUnselected)) {
            Icon(painterResource(trailingIcon), contentDescription = null, tint = AppTheme.colors.iconTint)
        }
    }
}

/**
 * A row with a switch; the whole row toggles. Toggles that come sooner than debounceMillis after
 * the last handed-on one are dropped (0 hands on every toggle).
 */
@Composable
fun pelneTroSwitchItem(
    modifier: Modifier? = null,
    title: String,
    description: String? = null,
    subtitleDesc: String? = null,
    icon: Int? = null,
    checked: Boolean,
    debounceMillis: Long = 0L,
    onCheckedChange: (Boolean) -> Unit,
) {
    // A remembered one-element array holds the elapsedRealtime of the last toggle that was handed
    // on. It survives recomposition, and writing into it does not trigger recomposition the way a
    // state would.
    val lastToggle = remember { longArrayOf(0L) }
    // Example with debounceMillis 500: a toggle at 10000 ms is handed on and recorded. One at
    // 10300 ms is dropped (300 < 500), and one at 10500 ms passes (500 >= 500). A dropped toggle
    // does not update lastToggle, so the window counts from the last accepted toggle. Since
    // checked is unchanged, the switch stays as it was.
    val onToggle: (Boolean) -> Unit = { value ->
        val now = android.os.SystemClock.elapsedRealtime()
        if (debounceMillis <= 0L || now - lastToggle[0] >= debounceMillis) {
            lastToggle[0] = now
            onCheckedChange(value)
        }
    }
    // The row gets onToggle, not onCheckedChange, so the debounce covers a tap anywhere on the
    // row.
    SwitchRow(modifier, checked, onToggle) {
        if (icon != null) {
            Icon(painterResource(icon), contentDescription = null, tint = AppTheme.colors.iconTint)
            Spacer(Modifier.width(AppTheme.spacing.small))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = AppTypography.bodyLarge, color = AppTheme.colors.onSurface)
            if (description != null) Text(text = description, style = AppTypography.bodyMedium, color = AppTheme.colors.textSecondary)
            if (subtitleDesc != null) Text(text = subtitleDesc, style = AppTypography.bodySmall, color = AppTheme.colors.textSecondary)
        }
    }
}

/** A smaller switch row with an optional value before the switch. */
@Composable
fun pelneTroCompactSwitchItem(title: String, trailingText: String? = null, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // This row has no modifier and no debounce, so every toggle goes straight to onCheckedChange.
    SwitchRow(null, checked, onCheckedChange) {
        Text(text = title, modifier = Modifier.weight(1f), style = AppTypography.bodyMedium, color = AppTheme.colors.onSurface)
        if (trailingText != null) Text(text = trailingText, style = AppTypography.bodySmall, color = AppTheme.colors.textSecondary)
    }
}

/** A row with a radio button, selected when checked; tapping the row selects it. */
@Composable
fun pelneTroRadioItem(
    modifier: Modifier? = null,
    title: String,
    subtitle: String? = null,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // A tap always reports true, even on a row that is already selected. Deselecting is left to
    // the caller, for example when another option is chosen.
    Row(
        modifier = (modifier ?: Modifier)
            .fillMaxWidth()
            .selectable(selected = checked, role = Role.RadioButton, onClick = { onCheckedChange(true) })
            .padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = AppTheme.spacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick = null makes the radio button display-only, so the row's selectable is the only
        // thing that handles taps.
        RadioButton(selected = checked, onClick = null)
        Spacer(Modifier.width(AppTheme.spacing.small))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = AppTypography.bodyLarge, color = AppTheme.colors.onSurface)
            if (subtitle != null) Text(text = subtitle, style = AppTypography.bodyMedium, color = AppTheme.colors.textSecondary)
        }
    }
}

/**
 * A list row with a leading artwork image (when there is one), the title and an optional subtitle,
 * and at its end an optional icon in endIconTint (a selection check); a tap calls onItemClick.
 */
@Composable
fun pelneTroArtworkTintedListItem(
    modifier: Modifier? = null,
    title: String,
    subtitle: String? = null,
    endIcon: Int? = null,
    endIconTint: Color = AppTheme.colors.iconTint,
    imagePainter: Painter? = null,
    onItemClick: (() -> Unit)? = null,
) {
    ListRow(modifier, false, onItemClick, AppTheme.spacing.small) {
        if (imagePainter != null) {
            Image(imagePainter, contentDescription = null, modifier = Modifier.size(AppTheme.spacing.size40), contentScale = ContentScale.Fit)
            Spacer(Modifier.width(AppTheme.spacing.small))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = AppTypography.bodyLarge, color = AppTheme.colors.onSurface)
            if (subtitle != null) Text(text = subtitle, style = AppTypography.bodyMedium, color = AppTheme.colors.textSecondary)
        }
        if (endIcon != null) Icon(painterResource(endIcon), contentDescription = null, tint = endIconTint)
    }
}

/**
 * pelneTroRadioItem with the design system's small avatar before the header: the avatar image, or
 * bottomText (the person's initial) in a circle while there is none.
 */
@Composable
fun pelneTroRadioItemWithPainter(
    modifier: Modifier? = null,
    headerText: String,
    isChecked: Boolean,
    bottomText: String,
    avatar: Painter? = null,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = (modifier ?: Modifier)
            .fillMaxWidth()
            .selectable(selected = isChecked, role = Role.RadioButton, onClick = { onCheckedChange(true) })
            .padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = AppTheme.spacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // As in pelneTroRadioItem, a tap anywhere on the row reports true, and the button only
        // shows isChecked.
        RadioButton(selected = isChecked, onClick = null)
        Spacer(Modifier.width(AppTheme.spacing.small))
        // SmallAvatar gets both the avatar painter and bottomText. bottomText shows only while
        // there is no avatar.
        SmallAvatar(painter = avatar, placeholderText = bottomText)
        Spacer(Modifier.width(AppTheme.spacing.iconSpacing))
        // This row has no subtitle column, so weight(1f) goes on the header text itself to fill
        // the rest of the row.
        Text(text = headerText, style = AppTypography.bodyLarge, color = AppTheme.colors.onSurface, modifier = Modifier.weight(1f))
    }
}

/**
 * A row with a checkbox showing checkState and an optional subtext; a tap on the row hands the
 * current state to onCheckedChange, and the caller decides what the tap changes.
 */
@Composable
fun pelneTroCheckboxItem(
    modifier: Modifier? = null,
    text: String,
    subtext: String? = null,
    checkState: CheckState,
    onCheckedChange: (CheckState) -> Unit,
) {
    // The row reports the current checkState, not the next one. For example, an INDETERMINATE row
    // hands INDETERMINATE back, and the caller chooses the new state.
    Row(
        modifier = (modifier ?: Modifier)
            .fillMaxWidth()
            .clickable(role = Role.Checkbox) { onCheckedChange(checkState) }
            .padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = AppTheme.spacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Maps the app's three-state enum onto Compose's ToggleableState. The when covers all
        // three values, so it needs no else branch.
        val state = when (checkState) {
            CheckState.CHECKED -> ToggleableState.On
            CheckState.UNCHECKED -> ToggleableState.Off
            CheckState.INDETERMINATE -> ToggleableState.Indeterminate
        }
        // The checkbox is display only, with onClick = null. The row's clickable handles the tap
        // and tells the caller.
        TriStateCheckbox(state = state, onClick = null)
        Spacer(Modifier.width(AppTheme.spacing.small))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = text, style = AppTypography.bodyLarge, color = AppTheme.colors.onSurface)
            if (subtext != null) Text(text = subtext, style = AppTypography.bodyMedium, color = AppTheme.colors.textSecondary)
        }
    }
}

/**
 * The shared scaffold for list rows. The caller's modifier goes on the outer column, so it applies
 * to the row and its divider together.
 */
@Composable
private fun ListRow(
    modifier: Modifier?,
    showDivider: Boolean,
    onClick: (() -> Unit)?,
    verticalPadding: androidx.compose.ui.unit.Dp,
    content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
) {
    // The divider sits in this column but outside the Row, so it has no horizontal padding and is
    // outside the click area.
    Column(modifier = (modifier ?: Modifier).fillMaxWidth()) {
        // clickable is added before padding, so the tap area and ripple cover the padded edges
        // too. Rows with a null onClick get no click handling at all.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = verticalPadding),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
        if (showDivider) Divider(color = AppTheme.colors.divider)
    }
}

/**
 * The scaffold for switch rows. toggleable on the whole row with Role.Switch makes a tap anywhere
 * pass !checked to onCheckedChange, and accessibility services read the row as a switch.
 */
@Composable
private fun SwitchRow(
    modifier: Modifier?,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
) {
    Row(
        modifier = (modifier ?: Modifier)
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = AppTheme.spacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The caller's content comes first and the Switch last, so the switch always sits at the
        // row's end.
        content()
        // onCheckedChange = null keeps the Switch from taking taps itself. It only shows checked,
        // and the row's toggleable handles every tap.
        Switch(checked = checked, onCheckedChange = null)
    }
}
