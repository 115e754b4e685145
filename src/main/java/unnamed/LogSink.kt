package unnamed

/** Log sink interface. */
interface LogSink {
  val level: Int

  /**
   * message and throwable are both nullable, so an entry may carry either one alone.
   */
  fun log(tag: String, priority: Int, message: String?, throwable: Throwable?)
}
