/*
 * A writable state flow that adds atomic compare-and-set on its value.
 */
package unnamed

interface MutableStateFlow<T> : ObservableStateFlow<T>, ObservableSharedFlow<T> {
    fun compareAndSet(expect: T, update: T): Boolean

    override var value: T
}
