/*
 * Defines an iterable set of annotation descriptors that can be looked up by qualified name.
 * hasAnnotation relies on findAnnotation, which by default scans linearly. The create factory
 * returns one shared EMPTY object for every empty list.
 */
package unnamed

interface Annotations : Iterable<AnnotationDescriptor> {
    companion object {
        val EMPTY: Annotations = object : Annotations {
            // EMPTY answers every lookup with null without iterating.
            override fun findAnnotation(fqName: FqName): Nothing? {
                return null
            }

            override fun isEmpty(): Boolean {
                return true
            }

            override fun iterator(): Iterator<AnnotationDescriptor> {
                return emptyList<AnnotationDescriptor>().iterator()
            }

            override fun toString(): String {
                return "EMPTY"
            }
        }

        /**
         * An empty list yields the shared EMPTY instance, and any other list is wrapped in
         * ListAnnotations.
         */
        fun create(annotations: List<AnnotationDescriptor>): Annotations {
            return if (annotations.isEmpty()) {
                EMPTY
            } else {
                ListAnnotations(annotations)
            }
        }
    }

    /**
     * Returns the first descriptor whose fqName matches, so later duplicates are never returned.
     */
    fun findAnnotation(fqName: FqName): AnnotationDescriptor? {
        return firstOrNull { it.fqName == fqName }
    }

    fun hasAnnotation(fqName: FqName): Boolean {
        return findAnnotation(fqName) != null
    }

    fun isEmpty(): Boolean
}
