/*
 * Holds an immutable previous/next pair in which identity with sj6 marks a missing side, and the
 * with methods return changed copies.
 */
package unnamed

class PreviousNext(
  val previous: Any?,
  val next: Any?
) {

  @JvmOverloads
  constructor(previous: Any? = sj6) : this(previous, sj6)

  fun hasNext(): Boolean {
    return next !== sj6
  }

  fun hasPrevious(): Boolean {
    return previous !== sj6
  }


  fun withNext(newNext: Any?): PreviousNext {
    return PreviousNext(previous, newNext)
  }

  fun withPrevious(newPrevious: Any?): PreviousNext {
    return PreviousNext(newPrevious, next)
  }
}
