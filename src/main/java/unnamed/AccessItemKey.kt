package unnamed

/** The rows of a lock's access list. */
enum class AccessItemKey {
    ID_PERMISSIONS,
    ID_OWNER,
    ID_NONE,
    ID_GUEST
}
