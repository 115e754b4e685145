/*
 * Supplies an AppContainer to callers through a single provide call.
 */
package unnamed

interface AppContainerProvider {
    fun provide(): AppContainer
}
