package unnamed

/**
 * Looks up the descriptors and classifiers contributed to this scope.
 */
public interface DescriptorScope {
    /**
     * Callers that pass no filter get t65.o and asb.a.c().
     */
    public fun getContributedDescriptors(
        kindFilter: t65 = t65.o,
        nameFilter: (lec) -> Boolean = asb.a.c()
    ): Collection<kv4>
    public fun getContributedClassifier(name: lec, location: LocationProvider): ak3?

}
