/*
 * Supplies monotonic nanosecond time from SystemClock.elapsedRealtimeNanos, which keeps counting
 * while the device sleeps.
 */
package unnamed

import android.os.SystemClock

object ElapsedRealtimeClock : MonotonicClock() {
  override fun nanoTime(): Long = SystemClock.elapsedRealtimeNanos()
}
