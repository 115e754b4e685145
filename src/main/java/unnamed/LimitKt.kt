/*
 * Retry delay policy that gives zero delay while attempt + 1 < limit, otherwise infinite; with
 * limit 3, attempt 2 gets infinite.
 */
package unnamed

import kotlin.coroutines.coroutineContext

fun limitAttempts(limit: Int): suspend Reason<*>.() -> DelayResult {
  require(limit > 0) { "limit must be positive: $limit" }

  return {
    DelayResult.of(if (RetryState.of(coroutineContext).attempt + 1 >= limit) Durations.infinite else Durations.zero)
  }
}
