package unnamed

import com.bradalia.luna.model.Lock
import com.google.gson.JsonObject

class LockMetricsDecorator(
  private val baseMetrics: BaseMetrics,
  private val lock: Lock
) : BaseMetrics {

  override fun collectMetrics(): JsonObject {
    // Adds the lock's property bag, as a string, under "lockData" in the base result.
    return baseMetrics.collectMetrics().apply {
      addProperty(
        "lockData",
        LockInfoSource(lock).buildDeviceInfo().toString()
      )
    }
  }
}

// The same lock metrics builder under the other name its callers use.
typealias LockEventBuilder = LockMetricsDecorator
