/*
 * Presents several pk0 delegates as one. A lookup asks each delegate in list order, and the first
 * non-null i result wins. Iteration chains every delegate's dk0 elements.
 */
package unnamed

class AnnotationComposite(val delegates: List<pk0>): pk0 {
    constructor(vararg delegates: pk0) : this(
        delegates.toList()
    )

    override fun G0(fqName: ok7): Boolean {
        return delegates.any {
            it.G0(fqName)
        }

    }

    override fun i(fqName: ok7): dk0? {
        return delegates.asSequence().map {
            it.i(fqName)
        }.firstNotNullOfOrNull { it }
    }

    /**
     * Also true when the delegate list is empty.
     */
    override fun isEmpty(): Boolean {
        return delegates.all {
            it.isEmpty()
        }
    }

    override fun iterator(): Iterator<dk0> {
        return this.delegates.asSequence().flatMap {
            it.asSequence()
        }.iterator()
    }


}
