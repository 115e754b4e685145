/*
 * Functional interface for one suspending action, so a suspend lambda can implement it.
 */
package unnamed

public fun interface SuspendAction {
    public suspend fun execute()
}
