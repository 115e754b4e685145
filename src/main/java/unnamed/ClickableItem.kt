package unnamed

/** A settings row that opens something: whether it shows, and what runs on a tap (as ToggleItem). */
data class ClickableItem(
    val isVisible: Boolean,
    val clickAction: () -> Unit,
)
