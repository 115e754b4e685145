package unnamed

/** The button sizes of [ButtonConfig]; the trailing ones put the icon after the text. */
enum class ButtonSize {
    MEDIUM,
    MEDIUM_TRAILING,
    SMALL,
    SMALL_TRAILING,
    ROUND_BUTTON,
    ICON
}
