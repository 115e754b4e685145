package unnamed

/** Where a text field puts its caret when its value is set: at the start, at the end, or where it was. */
enum class CaretPlacement {
    START,
    END,
    ANY
}
