package unnamed

/**
 * Listeners [T] to a value [V] that changes: [onChange] passes each change (new, old) on to them.
 * [R] is the registry's answer type (WeakListenerRegistry: Boolean).
 */
interface TokenRegister<T, V, R> {
    fun onChange(newValue: V, oldValue: V)
}
