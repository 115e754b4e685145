/*
 * Logs each stage of a flow's subscription to the metrics logger, with Received and Online logged
 * at most once per start. A mutex guards the flags so that concurrent coroutines don't double-log.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Class to track start/receive/online events for a flow. */
internal class SubscriptionTracker(val flowName: String, val metricsLogger: MetricsLogger) {
  private var started = false
  private val mutex = Mutex()
  private var receivePending = true
  private var onlinePending = true

  /**
   * The first call logs Start. Later calls log Restart and re-arm both pending flags, so Received
   * and Online can be logged again.
   */
  suspend fun logStart() = mutex.withLock {
    if (!started) {
      metricsLogger.log("Subscriptions.$flowName.Start")
      started = true
    } else {
      metricsLogger.log("Subscriptions.$flowName.Restart")
      receivePending = true
      onlinePending = true
    }
  }

  /**
   * The condition is evaluated only while a receive is still pending, and always under the lock.
   */
  suspend fun logReceived(onlineCondition: () -> Boolean) = mutex.withLock {
    if (receivePending && onlineCondition()) {
      metricsLogger.log("Subscriptions.$flowName.Received")
      receivePending = false
    }
  }

  suspend fun logOnline(onlineCondition: () -> Boolean) = mutex.withLock {
    if (onlinePending && onlineCondition()) {
      metricsLogger.log("Subscriptions.$flowName.Online")
      onlinePending = false
    }
  }
}
