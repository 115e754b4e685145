package unnamed

/**
 * Adds setValue beside getValue, which a Kotlin var property delegate requires.
 */
internal interface ReadWriteDelegate<T, V> : h6e<T, V> {
    override fun getValue(thisRef: T, property: mi9<*>): V
    fun setValue(thisRef: T, property: mi9<*>, value: V)
}
