package unnamed

/**
 * Indicates the reason for dismissing a bottom sheet.
 */
public enum class SheetDismissReason {
    CLOSE_BUTTON_CLICKED,
    GOT_IT_BUTTON_CLICKED,
    /**
     * One value covers both swipe and scrim tap, which are not told apart.
     */
    SWIPED_OR_SCRIM_CLICKED,
}
