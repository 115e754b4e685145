/*
 * Throws the task's battery-low exception when progress reports BATTERY_LOW, and otherwise does
 * nothing.
 */
package unnamed

class TransferBatteryCheck(
    private val task: EuropaFirmwareUpdateTask
) {
    suspend operator fun invoke(progress: ProgressResponse) {
        if (progress.state == FirmwareTransferState.BATTERY_LOW) throw task.batteryLowException()
    }
}
