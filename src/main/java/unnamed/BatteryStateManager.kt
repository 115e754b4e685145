/*
 * Serves battery info for each device from the server API, through one state flow per device. A
 * flow's subscriber count drives a collector. While anyone observes, that collector debounces a
 * start token together with the device's invalidation channel and fires requests. Results are
 * written back into the same flow. Both maps are filled lazily under their own locks, so each
 * device gets one flow, one collector and one channel.
 */
package unnamed

import com.bradalia.luna.model.BatteryInfo
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.tallevo.device.core.model.DeviceId
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.launch

class BatteryStateManager(
  private val apiClient: AugustAPIClientWrapper,
) {
  private val scope = CoroutineScope(
    ServiceRegistry.primaryService,
  )

  private val batteryInfoFlows = mutableMapOf<DeviceId, MutableStateFlow<BatteryInfo?>>()

  private fun createBatteryInfoFlow(lockId: DeviceId): MutableStateFlow<BatteryInfo?> {
    val _batteryInfo = MutableStateFlow<BatteryInfo?>(null)
    // Leading false values are dropped, so index 0 marks the first activation. A later fall to
    // zero switches to an empty flow, which cancels channel collection until subscribers return.
    _batteryInfo.subscriptionCount
      .map { it > 0 }
      .distinctUntilChanged()
      .dropWhile { !it }
      .withIndex()
      .flatMapLatest { (index, hasSubscribers) ->
        if (!hasSubscribers) return@flatMapLatest emptyFlow<Any>()

        // The start token lets the very first request go out without delay.
        val token = Any()

        // On the first activation the request goes out at once. An invalidation waits
        // throttleDelay (2 s), and the wait restarts if another invalidation arrives. On later
        // activations the start token waits activeDelay, and an invalidation buffered while
        // unobserved replaces it.
        getOrCreateInvalidateFlow(lockId)
          .receiveAsFlow()
          .onStart<Any> {
            emit(token)
          }
          .debounce { item ->
            when {
              (index == 0) && (item === token) -> 0.seconds
              (item !== token) -> throttleDelay
              else -> activeDelay
            }
          }
      }
      .onEach {
        // requestBatteryInfo launches its own coroutine, so this step never waits for the network.
        requestBatteryInfo(lockId)
      }
      .launchIn(scope)
    return _batteryInfo
  }

  private fun getOrCreateBatteryInfoFlow(lockId: DeviceId): MutableStateFlow<BatteryInfo?> {
    // Holding the lock during getOrPut stops concurrent first callers from starting two collectors
    // for one device.
    synchronized(batteryInfoFlows) {
      return batteryInfoFlows.getOrPut(lockId) { createBatteryInfoFlow(lockId) }
    }
  }

  private val invalidateFlows = mutableMapOf<DeviceId, Channel<Unit>>()

  private fun getOrCreateInvalidateFlow(deviceId: DeviceId): Channel<Unit> {
    synchronized(invalidateFlows) {
      return invalidateFlows.getOrPut(deviceId) {
        // One slot with DROP_OLDEST means trySend always succeeds, and repeated invalidations
        // collapse into one pending signal.
        Channel(
          capacity = 1,
          onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )
      }
    }
  }

  fun invalidateBatteryInfo(deviceId: DeviceId) {
    wrappedLogger.verbose { "Invalidate battery info... @ $deviceId" }
    getOrCreateInvalidateFlow(deviceId)
      .trySend(Unit)
  }

  fun observeBatteryInfo(deviceId: DeviceId): Flow<BatteryInfo?> {
    return getOrCreateBatteryInfoFlow(deviceId)
  }

  fun requestBatteryInfo(deviceId: DeviceId) {
    scope.launch {
      apiClient.getLockBatteryInfo(deviceId.id).onSuccess {
        logger.info("Battery info received from server: $it @ $deviceId")

        var currentValue = null as BatteryInfo?

        val batteryInfoFlow = getOrCreateBatteryInfoFlow(deviceId)
        // Retries until compareAndSet stores the fetched value against the value just read. An
        // equal value triggers no new emission.
        do {
          currentValue = batteryInfoFlow.value
        } while (!batteryInfoFlow.compareAndSet(currentValue, it))
      }.onFailure {
        logger.warnWithThrowable(it, "Can't get battery info from server API")
      }
    }
  }

  fun updateBatteryVoltage(deviceId: DeviceId, voltage: Int) {
    scope.launch {
      apiClient.postLockBatteryInfo(deviceId.id, voltage)
        .onFailure {
          logger.warnWithThrowable(it, "Can't post battery voltage to server API")
        }
    }
  }

  companion object {
    val logger = LunaLoggerFactory.getLogger("BatteryStateManager")
    private val wrappedLogger = wrap(logger, false)

    private val throttleDelay = 2.seconds
    private val activeDelay = 2.seconds
  }
}
