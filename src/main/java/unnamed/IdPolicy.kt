package unnamed

/**
 * Indicates how an ID should be created.
 */
enum class IdPolicy {
    ID_ALWAYS,
    ID_RECURRING,
    ID_TEMPORARY
}
