/*
 * Extends StateProvider with a single yes-or-no query, isEnabled.
 */
package unnamed

interface BooleanStateProvider : StateProvider {
    fun isEnabled(): Boolean
}
