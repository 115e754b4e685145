/*
 * A lazy value using double-checked locking: a volatile field holds a sentinel until the
 * initializer runs once under the lock. If the initializer throws, the sentinel stays in place, so
 * the next read retries.
 */
package unnamed

import java.io.Serializable

private class SynchronizedLazy<T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
  private var initializerFn: (() -> T)? = initializer
  @Volatile private var valueField: Any? = Placeholder
  /**
   * With no lock given, the instance itself is the monitor.
   */
  private val lockObject: Any = lock ?: this

  override val value: T
    get() {
      val _v1 = valueField
      if (_v1 !== Placeholder) {
        @Suppress("UNCHECKED_CAST")
        return _v1 as T
      }

      return synchronized(lockObject) {
        // Rechecking under the lock stops a thread that waited from running the initializer a
        // second time.
        val _v2 = valueField
        if (_v2 !== Placeholder) {
          @Suppress("UNCHECKED_CAST")
          return _v2 as T
        } else {
          val newValue = initializerFn!!()
          valueField = newValue
          // Dropping the initializer releases whatever its lambda captured.
          initializerFn = null
          newValue
        }
      }
    }

  override fun isInitialized(): Boolean = valueField !== Placeholder

  override fun toString(): String =
    if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}
