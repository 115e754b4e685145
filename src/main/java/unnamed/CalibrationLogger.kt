/*
 * Posts a lock calibration's success or failure as an event on the EventBus.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.google.gson.JsonObject

/** Reports whether a lock calibration succeeded, as DoorSenseCalibrationLogger does for DoorSense. */
object CalibrationLogger {
    fun logCalibrationResult(lock: Lock, calibrationSuccess: Boolean) {
        // Starts from the lock's collected metrics, then adds the event name and nests the result,
        // e.g. "eventData": {"success": false}.
        val data = LockEventBuilder(DeviceInfoBuilder(), lock).collectMetrics()
        data.addProperty("event", "LockCalibrationSuccessFailure")

        val eventData = JsonObject().apply {
            addProperty("success", calibrationSuccess)
        }
        data.add("eventData", eventData)

        EventBus.post(data)
    }
}
