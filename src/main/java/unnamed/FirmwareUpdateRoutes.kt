/*
 * Builds firmware-update navigation routes by filling template placeholders: the update list and
 * current index for the update route, and the error enum's name for the error route.
 */
package unnamed

import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateData

object FirmwareUpdateRoutes {
    fun updateRoute(
        updates: List<FirmwareUpdateData>, updateIndex: Int
    ) = "update?updates={updatesData}&index={updateIndex}"
        .replaceParcelablePlaceholder("updatesData", updates)
        .replaceIntPlaceholder("updateIndex", updateIndex)

    fun errorRoute(errorType: UpdateErrorType) =
        "error/{errorType}".replaceStringPlaceholder(
            "errorType", errorType.name
        )
}
