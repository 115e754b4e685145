package unnamed

/**
 * A thin wrapper around a plain list of annotations.
 */
class AnnotationListWrapper(
    private val annotations: List<dk0>
) : pk0 {
    override fun isEmpty(): Boolean = annotations.isEmpty()

    /**
     * Iterates the list passed in, which was never copied.
     */
    override fun iterator(): Iterator<dk0> = annotations.iterator()

    override fun toString(): String = annotations.toString()
}
