package unnamed

import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Manages the emission and subscription of device events via a shared flow.
 */
class DeviceEventManager : DeviceEventObserver, DeviceEventListener {

  /**
   * There is no replay, so subscribers see only events emitted after they subscribe. When 32
   * events are buffered, emit suspends until slow collectors catch up.
   */
  private val eventFlow = MutableSharedFlow<DeviceEvent>(extraBufferCapacity = 32)
  // A single-threaded scope, so that events are emitted in the order they arrive.
  private val scope = CoroutineScope(Dispatchers.Default.limitedParallelism(1))
  /**
   * A null deviceId means every device's events.
   */
  override fun observeDeviceEvents(deviceId: DeviceId?): Flow<DeviceEvent> {
    if (deviceId == null) return eventFlow
    return eventFlow.filter { deviceEvent -> deviceEvent.deviceId == deviceId }
  }

  override fun onEvent(event: DeviceEvent) {
    // Returns at once; the logging and emission run later on the single-threaded scope.
    scope.launch {
      val level = event.toLogLevel()
      if (LOG.isLoggable(level)) {
        LOG.log(level, "Device event: $event")
      }
      eventFlow.emit(event)
    }
  }

  companion object {
    val LOG: Logger = AugustLogging.getLogger("DeviceEventManager")
  }
}
