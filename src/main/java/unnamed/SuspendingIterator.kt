package unnamed

/**
 * next() cannot suspend, so any waiting must happen in hasNextSuspend.
 */
public interface SuspendingIterator<out E : Any?> {
  /**
   * Returns the next element in the iteration.
   *
   * Should only be called if [hasNextSuspend] returns `true`.
   */
  public operator fun next(): E

  /**
   * Returns `true` if the iteration has more elements.
   */
  public suspend fun hasNextSuspend(): Boolean
}
