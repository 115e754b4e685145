package unnamed

/** The destinations of the new window group screens (NewWindowGroupActivity.labels). */
enum class NewWindowGroupDestination {
    SELECT_DEVICES,
    NAMED_GROUP,
}
