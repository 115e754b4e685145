/*
 * Picks which IconType a DesignIcon draws for accordion, checkbox and radio states, and wraps the
 * Material Switch with theme colors and a test id as its description. Every composable here is
 * stateless: the caller owns the checked or CheckState value and passes it in.
 */
package unnamed

import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

/**
 * A generic accordion icon.
 */
@Composable
fun AccordionIcon(modifier: Modifier = Modifier) {
    DesignIcon(
        modifier = modifier,
        iconType = IconType.CHEVRON_DOWN,
    )
}

/**
 * A generic checkbox icon.
 */
@Composable
fun CheckBoxIcon(
    modifier: Modifier = Modifier,
    state: CheckState,
) {
    // The when is used as an expression, so it must cover every CheckState to compile, and each
    // state maps to exactly one square icon.
    DesignIcon(
        modifier = modifier,
        iconType =
            when (state) {
                CheckState.INDETERMINATE -> IconType.STATE_SQUARE_LINE_FILLED
                CheckState.CHECKED -> IconType.STATE_SQUARE_CHECKED_FILLED
                CheckState.UNCHECKED -> IconType.STATE_SQUARE
            },
    )
}

/**
 * A generic radio button icon.
 */
@Composable
fun RadioIcon(
    modifier: Modifier = Modifier,
    checked: Boolean,
) {
    // A true checked gives the filled radio icon and false gives the outline one; nothing here
    // reacts to taps.
    DesignIcon(
        modifier = modifier,
        iconType = if (checked) IconType.STATE_RADIO_BUTTON_FILLED else IconType.STATE_RADIO_BUTTON,
    )
}

/**
 * Stateless switch whose content description is set to [testId].
 */
@Composable
fun SRSwitch(
    modifier: Modifier = Modifier,
    testId: String,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // Checked stays whatever the caller passes, and the default onCheckedChange does nothing, so
    // the switch only moves if the caller updates checked; unchecked thumb and track share one
    // theme color, with the track drawn at half alpha.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier =
            modifier.semantics(mergeDescendants = false) {
                // With mergeDescendants false this node keeps its own semantics, so testId becomes
                // the description that tests and accessibility services read for the switch.
                contentDescription = testId
            },
        colors =
            SwitchDefaults.colors(
                checkedThumbColor = AppThemeInstance.colors.checkedThumbColor,
                checkedTrackColor = AppThemeInstance.colors.checkedTrackColor,
                uncheckedThumbColor = AppThemeInstance.colors.uncheckedSwitchColor,
                uncheckedTrackColor = AppThemeInstance.colors.uncheckedSwitchColor,
                uncheckedTrackAlpha = 0.5f,
            ),
    )
}
