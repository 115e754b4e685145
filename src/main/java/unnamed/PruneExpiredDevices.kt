package unnamed

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

object PruneExpiredDevices {

  /**
   * Periodically checks the once recently seen [devices] and removes devices that haven't been seen in a while.
   */
  suspend fun FlowCollector<List<DeviceScanRecord>>.prune(maxAgeMs: Long, devices: MutableList<DeviceScanRecord>) {
    // Starts true, so the first pass always emits, even when nothing expired.
    var changed = true
    while (currentCoroutineContext().isActive) {
      val i = devices.iterator()
      val now = System.currentTimeMillis()
      // Timestamp of the oldest device that was kept, 0 if none is left
      var lastSeenMillis = 0L
      while (i.hasNext()) {
        val scan = i.next()
        // If the device hasn't been seen in a while then it has left
        val deviceAge = now - scan.timestampMillis
        // An age exactly equal to maxAgeMs still keeps the device.
        if (deviceAge > maxAgeMs) {
          i.remove()
          changed = true
        } else {
          lastSeenMillis = if (lastSeenMillis == 0L) scan.timestampMillis else minOf(lastSeenMillis, scan.timestampMillis)
        }
      }

      if (changed) {
        emit(devices.toList())
        changed = false
      }

      if (lastSeenMillis == 0L) break // No devices in the cache so no need to keep looping
      // Wait until that device reaches the max age
      delay(maxAgeMs + lastSeenMillis - now)
    }
  }
}
