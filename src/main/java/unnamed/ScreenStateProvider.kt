/*
 * Lets implementers expose a read-only ConnectionStats value as state.
 */
package unnamed

interface ScreenStateProvider {
    val state: ConnectionStats
}
