package unnamed

/**
 * A frame that links to the frame of its caller.
 */
interface CallerFramed {
  /** The caller's frame, if any. */
  val callerFrame: CallerFramed?
}
