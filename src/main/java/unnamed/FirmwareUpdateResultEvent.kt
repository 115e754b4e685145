package unnamed

import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.DeviceId

/**
 * Firmware update result together with its timing and retry metrics.
 */
data class FirmwareUpdateResultEvent(
    val deviceId: DeviceId,
    val result: UpdateState.Finished,
    val chipset: Chipset?,
    val connectSeconds: Long,
    val transferSeconds: Long,
    val finalizeSeconds: Long,
    val retryCount: Int,
    val chunkSizes: List<Int>
) : BaseEvent()
