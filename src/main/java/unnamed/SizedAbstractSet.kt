package unnamed

import java.util.AbstractSet

/**
 * Base class for mutable sets whose subclasses supply the size and the add operation.
 */
abstract class SizedAbstractSet<E> : AbstractSet<E>(), MutableSet<E> {
    /**
     * AbstractCollection.add throws UnsupportedOperationException, so subclasses must supply add.
     */
    abstract override val size: Int
    abstract override fun add(element: E): Boolean
}
