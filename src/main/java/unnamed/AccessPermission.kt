package unnamed

/**
 * A permission check has only two outcomes, with no unknown state.
 */
enum class AccessPermission{
    /**
     * The permission has been granted
     */
    ACCESS_PERMITTED,

    /**
     * The permission has not been granted
     */
    ACCESS_DENIED,
}
