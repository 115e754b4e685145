package unnamed

/**
 * Single source of an AppContainer. Nothing here says whether repeated calls return the same
 * instance.
 */
interface Provider2 {
    fun provide(): AppContainer
}
