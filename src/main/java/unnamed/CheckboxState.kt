package unnamed

/** Whether a checkbox is ticked. */
enum class CheckboxState {
    CHECKED,
    UNCHECKED
}
