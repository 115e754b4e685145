package unnamed

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

/**
 * Creates a thread factory that creates named, numbered threads. The first thread gets the plain
 * name, later threads are numbered from one.
 */
class NamedThreadFactory @JvmOverloads constructor(
  /**
   * Name for newly created threads
   */
  private val threadName: String,
  priority: Int = Thread.NORM_PRIORITY,
) : ThreadFactory {

  /**
   * Priority of newly created threads
   */
  private val priority: Int

  /**
   * Thread count
   */
  var threadCount = AtomicInteger()

  /**
   * Every read increments the counter, so reading the name outside newThread uses up a number. The
   * first read gives threadName, then threadName-1, then threadName-2.
   */
  val name: String
    get() {
      val localThreadCount = threadCount.getAndIncrement()
      return if (localThreadCount > 0) {
        String.format("%s-%d", threadName, localThreadCount)
      } else {
        threadName
      }
    }

  override fun newThread(command: Runnable?): Thread {
    val thread: Thread = Thread(command, name)
    val threadPriority: Int = priority
    // A priority below MIN_PRIORITY is not set, so the thread keeps the priority it inherits from
    // the creating thread.
    if (threadPriority >= Thread.MIN_PRIORITY) {
      thread.setPriority(threadPriority)
    }
    return thread
  }

  companion object {
    private val DEBUG = false

    /**
     * Ensures a given priority is valid when debugging and caps it at [Thread.MAX_PRIORITY].
     *
     * @param priority The priority to validate
     * @return The given priority, capped at [Thread.MAX_PRIORITY].
     */
    private fun clampPriority(priority: Int): Int {
      // DEBUG is false, so this range check never fails. Values above MAX_PRIORITY are still
      // capped, so 15 becomes 10.
      require(!DEBUG || (priority >= Thread.MIN_PRIORITY && priority <= Thread.MAX_PRIORITY)) {
        "priority must be a number inclusively between 1 and 10; found $priority" }

      return min(priority, Thread.MAX_PRIORITY)
    }
  }

  init {
    this.priority = clampPriority(priority)
  }
}
