package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Context element that tracks retry attempts and delays.
 */
class RetryStatus(attempt: Int = 0, previousDelay: Long = 0L, cumulativeDelay: Long = 0L) :
  AbstractCoroutineContextElement(Key) {
  /**
   * Retry attempt count.
   */
  var attempt: Int = attempt
    set(value) {
      // The constructor sets the backing field directly, so initial values skip this check.
      require(value >= 0) { "attempt must be non-negative: $value" }
      field = value
    }

  /**
   * The delay before this retry attempt (in milliseconds).
   */
  var previousDelay: Long = previousDelay
    set(value) {
      require(value >= 0) { "previousDelay must be non-negative: $value" }
      field = value
    }

  /**
   * The total accumulated delay across all retry attempts (in milliseconds).
   */
  var cumulativeDelay: Long = cumulativeDelay
    set(value) {
      require(value >= 0) { "cumulativeDelay must be non-negative: $value" }
      field = value
    }

  fun incrementAttempt() {
    // Goes through the setter; at Int.MAX_VALUE the value wraps to negative and require throws.
    attempt++
  }

  /**
   * Adds a delay to the cumulative total.
   *
   * @param delayMillis The delay to accumulate (in milliseconds)
   */
  fun addDelay(delayMillis: Long) {
    // Zero is rejected here even though the setter accepts zero.
    require(delayMillis > 0) { "delayMillis must be positive: $delayMillis" }
    // For example, with 1500 already accumulated, addDelay(500) makes cumulativeDelay 2000;
    // previousDelay is left unchanged.
    cumulativeDelay = cumulativeDelay.saturatedAdd(delayMillis)
  }

  /**
   * Companion object for the [CoroutineContext] key.
   */
  companion object Key : CoroutineContext.Key<RetryStatus>

  override fun toString(): String = "RetryStatus(attempt=$attempt, previousDelay=$previousDelay, cumulativeDelay=$cumulativeDelay)"
}
