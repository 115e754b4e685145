package unnamed

import androidx.compose.material.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A button that contains a custom icon that goes from one icon to another when checked to
 * uncheck.
 */
@Composable
fun TwoIconToggleButton(
    modifier: Modifier,
    tint: Long,
    checkedIcon: IconType,
    uncheckedIcon: IconType,
    checked: Boolean,
    onClick: () -> Unit
) {
    // Keyed on onClick, so it is rebuilt only when the callback changes. The new checked value is
    // dropped and the caller owns the state.
    val invokeOnClick = remember(onClick) {
        { _: Boolean -> onClick() }
    }
    // Kept across recompositions.
    val interactionSource = remember { SimpleInteractionSource() }
    IconToggleButton(
        checked = checked,
        onCheckedChange = invokeOnClick,
        modifier = modifier,
        interactionSource = interactionSource
    ) {
        AppIcon(
            icon = if (checked) checkedIcon else uncheckedIcon,
            tint = Color(tint.toULong())
        )
    }
}
