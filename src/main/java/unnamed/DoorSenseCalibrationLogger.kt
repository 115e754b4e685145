/*
 * Builds a lock metrics JSON object, tags it as a door-sense calibration event with a success flag
 * under eventData, and posts it to EventBus.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.google.gson.JsonObject

object DoorSenseCalibrationLogger {
    fun logCalibrationResult(lock: Lock, calibrationSuccess: Boolean) {

        val data = LockEventBuilder(DeviceInfoBuilder(), lock).collectMetrics()
        data.addProperty("event", "DoorSenseCalibrationSuccessFailure")

        val eventData = JsonObject().apply {
            addProperty("success", calibrationSuccess)
        }
        data.add("eventData", eventData)

        EventBus.post(data)
    }
}
