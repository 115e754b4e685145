/*
 * Builds navigation route strings by filling a braced placeholder in a route template.
 */
package unnamed

import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId

object NavigationRoutes {
    fun errorRoute(errorType: LockingScheduleError): String {
        // Uses the enum constant's name, such as an error entry's declared name, as the path
        // segment.
        return "error/{errorType}".replaceStringPlaceholder(
            "errorType",
            errorType.name
        )
    }

    fun scheduleRoute(deviceId: GoogleDeviceId): String {
        // The placeholder is named googleHomeDeviceId while the query key stays device.
        return "schedule?device={googleHomeDeviceId}".replaceStringPlaceholder("googleHomeDeviceId", deviceId.id)
    }
}
