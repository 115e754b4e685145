/*
 * Forwards class creation to resolver, which must be assigned before create() runs.
 */
package unnamed

class LazyClassResolver : ClassResolutionSource {
    override fun create(javaClass: JavaClassElement): ResolvedClass? {
        return resolver.resolveClass(javaClass)
    }

    lateinit var resolver: JavaClassResolver
}
