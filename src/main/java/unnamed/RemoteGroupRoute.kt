package unnamed

/** The destinations of the remote's group management screens (RemoteGroupManagementActivity's route names). */
enum class RemoteGroupRoute {
    REMOTE_LIST,
    SELECT_GROUP_LIST,
}
