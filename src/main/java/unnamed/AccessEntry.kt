/*
 * Models rows of a list as a closed set of entry kinds, each with a title and value, and draws
 * them through ListItemOf. ListItemOf picks a call to pelneTroListItemWithIcon by kind: plain
 * text, a clickable chevron row, or a chevron row with a status subtitle. Custom rows draw their
 * own composable content.
 */
package unnamed

import androidx.compose.runtime.Composable

sealed class AccessEntry(
    val title: String,
    val value: String
) {
    class Plain(title: String, value: String) : AccessEntry(title, value)
    class Action(title: String, value: String, val onAction: () -> Unit) : AccessEntry(title, value)
    class Status2(title: String, value: String, val status: String, val onAction: () -> Unit) : AccessEntry(title, value)
    /**
     * Custom passes empty title and value to the base class. Only its content lambda is used when
     * it is drawn.
     */
    class Custom(val content: @Composable () -> Unit) : AccessEntry("", "")

    @Composable
    fun ListItemOf() {
        when (this) {
            is Plain -> pelneTroListItemWithIcon(
                title = title,
                trailingText = value
            )
            is Action -> pelneTroListItemWithIcon(
                title = title,
                trailingText = value,
                icon = AppIcon.CHEVRON_RIGHT.resId,
                onClick = onAction
            )
            is Status2 -> pelneTroListItemWithIcon(
                title = title,
                trailingText = value,
                subtitle = status,
                subtitleColor = AppTheme.colors.textSecondary,
                icon = AppIcon.CHEVRON_RIGHT.resId,
                onClick = onAction
            )
            is Custom -> content()
        }
    }
}
