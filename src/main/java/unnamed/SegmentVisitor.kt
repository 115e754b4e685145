/*
 * Single-method callback taking a segment and its index; usable as a lambda.
 */
package unnamed

fun interface SegmentVisitor {
    fun visitSegment(segment: ConcurrentSegment<*>, index: Int)
}
