/*
 * Single-method contract for anything with a no-argument, no-result refresh action.
 */
package unnamed

interface Refreshable {
    fun refresh()
}
