package unnamed

/**
 * Interface to retrieve a [LockNode] descriptor.
 */
interface DescriptorHolder<T> {
    /**
     * T is not used by this member; implementers supply only the descriptor.
     */
    val descriptor: LockNode
}
