/*
 * Supplies a value of type T through a suspending call.
 */
package unnamed

interface SuspendValueProvider<T> {
    suspend fun awaitValue(): T
}
