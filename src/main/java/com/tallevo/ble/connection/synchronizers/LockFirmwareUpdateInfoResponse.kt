package com.tallevo.ble.connection.synchronizers

/**
 * The server's firmware updates for a lock's chips: for each chip id the version to update to.
 * updateInfo is null when the server has no update info for the versions asked about.
 */
data class LockFirmwareUpdateInfoResponse(
    val updateInfo: List<ChipUpdate>?
) {
    /** One chip's update: the chip id (a Chipset id) and the firmware version to install. */
    data class ChipUpdate(
        val chip: String,
        val version: String
    )
}
