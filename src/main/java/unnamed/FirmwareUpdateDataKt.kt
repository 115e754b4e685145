/*
 * Maps FirmwareUpdateInfo to FirmwareUpdateData, taking the chipset id and both version values.
 * The top-level function only delegates to the extension.
 */
package unnamed

import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateData

fun convertToFirmwareUpdateData(firmWare: FirmwareUpdateInfo) = firmWare.toFirmwareUpdateData()

fun FirmwareUpdateInfo.toFirmwareUpdateData() =
    FirmwareUpdateData(
        chipsetId = chipset.id,
        currentVersion = currentVersion,
        updateVersion = updateVersion,
    )
