package unnamed

/**
 * A settings row with a switch: whether it can be changed, whether it is on (null reads as off),
 * and what runs when the user flips it.
 */
data class ToggleItem(
    val isEnabled: Boolean,
    val isChecked: Boolean?,
    val onToggleChange: (Boolean) -> Unit,
)
