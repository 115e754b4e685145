package unnamed

/** The buttons of an alert dialog. */
enum class ButtonType {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
