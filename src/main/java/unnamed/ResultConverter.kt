/*
 * Converts a qualified name to a result; the default uses an empty mapping.
 */
package unnamed

interface ResultConverter<T> {
    companion object {
        val DEFAULT : ResultConverter<*> = MapResultConverter<Any>(emptyMapping())
    }

    fun convert(fqName: FqName): T
}
