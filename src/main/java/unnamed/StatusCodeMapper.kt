package unnamed

/**
 * A lock's state as the app shows it: one of the four bolt states, another known state by its
 * name, or a status text the app does not know.
 */
sealed class StatusCodeMapper {
    object Locked : StatusCodeMapper()

    object Unlocked : StatusCodeMapper()

    object Locking : StatusCodeMapper()

    object Unlocking : StatusCodeMapper()

    data class Other(val name: String) : StatusCodeMapper()

    data class Unknown(val status: String) : StatusCodeMapper()
}
