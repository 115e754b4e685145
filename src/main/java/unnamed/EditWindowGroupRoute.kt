package unnamed

/** The destinations of the window group edit screens (EditWindowGroupActivity's route names). */
enum class EditWindowGroupRoute {
    GROUP_SETTINGS,
    EDIT_GROUP_NAME,
    MANAGE_GROUP_DEVICES,
}
