package unnamed

import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.flow.Flow

/** The stream of device events, all of them (deviceId null) or one device's. */
interface DeviceEventObserver {
    fun observeDeviceEvents(deviceId: DeviceId?): Flow<DeviceEvent>
}
