package com.bradalia.luna.device

/**
 * The result of one chipset firmware update (DeviceMetricManager.handleFirmwareUpdateResult): the
 * outcome, a failure's reason, the seconds spent connecting, transferring and applying, the retries
 * and the transfer chunk sizes (comma separated). No file gives the event's name: it follows
 * LockOperationResult's form.
 */
data class FirmwareUpdateResultMetric(
    val outcome: DeviceMetric.Outcome,
    val chipsetId: String,
    val errorReason: String?,
    val connectSeconds: Long,
    val initSeconds: Long,
    val applySeconds: Long,
    val retryCount: Int,
    val chunkSizes: String,
) : DeviceMetric {
    override val event: String = "FirmwareUpdateResult"
}
