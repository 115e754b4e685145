/*
 * Exposes a list of annotation descriptors as an Annotations collection. The list comes from the
 * compute function through a delegate obtained from the storage manager, and the emptiness check
 * and iteration read it.
 */
package unnamed

open class LazyAnnotations(storageManager: MemoizerFactory, compute: () -> List<AnnotationDescriptor>) : Annotations {

    private val annotations: List<AnnotationDescriptor> by storageManager.state(compute)

    override fun hasAnnotation(fqName: FqName): Boolean {
        return super.hasAnnotation(fqName)
    }

    override fun findAnnotation(fqName: FqName): AnnotationDescriptor? {
        return super.findAnnotation(fqName)
    }

    override fun isEmpty(): Boolean {
        return annotations.isEmpty()
    }

    override fun iterator(): Iterator<AnnotationDescriptor> {
        return annotations.iterator()
    }

}
