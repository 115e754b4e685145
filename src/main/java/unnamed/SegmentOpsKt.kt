package unnamed

internal val CLOSED: Symbol = Symbol("CLOSED")

/**
 * Returns the node whose next read is CLOSED. On a null next it retries unless start.m() is true.
 */
internal fun <N : xz3<N>> findLastNode(node: N): N {
  var start = node
  while (true) {
    val next = xz3.a(start)
    if (next === CLOSED) {
      return start
    } else if (next == null) {
      if (start.m()) return start
    } else {
      @Suppress("UNCHECKED_CAST")
      start = next as N
    }
  }
}

internal inline fun <S : tbf<S>> findSegment(
  start: S,
  id: Long,
  createNewSegment: (id: Long, prev: S?) -> S
): Any {
  var curr = start
  // createNewSegment gets id curr.i + 1 and curr as prev.
  while (curr.i < id || curr.k()) {
    // Read `curr.next`, creating a new segment if necessary.
    val next = xz3.a(curr)
    if (next === CLOSED) {
      return vbf.a(CLOSED)
    } else if (next == null) {
      val newTail = createNewSegment(curr.i + 1, curr)
      // If o fails, newTail is discarded and the loop re-reads next from the same curr.
      if (curr.o(newTail)) {
        // The new segment is linked; finish removing `curr` if it was removed meanwhile.
        if (curr.k()) {
          curr.n()
        }
        curr = newTail
        continue
      }
    } else {
      @Suppress("UNCHECKED_CAST")
      curr = next as S
    }
  }
  // The result is wrapped by vbf.a, as is the CLOSED case.
  return vbf.a(curr)
}
