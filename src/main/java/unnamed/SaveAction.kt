package unnamed

/** What leaving the locking-schedule screen does: save at once, ask first, or nothing (while busy). */
enum class SaveAction {
    Allow,
    Confirm,
    Disallow,
}
