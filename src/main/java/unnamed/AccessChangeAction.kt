package unnamed

/** A change to a user's access: adding, updating or removing a credential. */
enum class AccessChangeAction {
    Add,
    Update,
    Remove
}
