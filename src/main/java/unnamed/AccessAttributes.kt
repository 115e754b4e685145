package unnamed

/** Whether an access choice is the selected one, and whether it may be selected. */
data class AccessAttributes(val isSelected: Boolean, val isSelectable: Boolean)
