package unnamed

/**
 * Wraps one SegmentVisitor; toString labels it as "WaiterEB(...)".
 */
class WaiterEb(val waiter: SegmentVisitor) {
    override fun toString(): String = "WaiterEB($waiter)"
}
