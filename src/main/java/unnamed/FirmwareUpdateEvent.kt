package unnamed

/**
 * Posted while a device's firmware updates run: which device, how many updates there are and which
 * one is running, its progress, and its outcome so far.
 */
class FirmwareUpdateEvent {
    @JvmField var deviceId: String = ""
    @JvmField var total: Int = 0
    @JvmField var current: Int = 0
    @JvmField var status: FirmwareUpdateProgress = FirmwareUpdateProgress()
    @JvmField var state: CompatCheckAndInstallFirmwareUpdates.UpdateState =
        CompatCheckAndInstallFirmwareUpdates.UpdateState.NotFinished

    override fun toString() =
        "FirmwareUpdateEvent(deviceId=$deviceId, current=$current, total=$total, status=$status, state=$state)"
}
