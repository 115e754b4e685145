package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Reports a failed firmware update (DeviceMetricManager, after its metric) to the app log and,
 * as a non-fatal, to the crash reporter, with the device serial, the chipset and the transfer time.
 */
object FirmwareUpdateFailureReporter {
    private val LOG = LoggerProvider.getLogger("FirmwareUpdateFailureReporter")

    fun report(serialNumber: String, chipsetId: String, transferMillis: Long) {
        val message = "Firmware update failed: serial $serialNumber, chipset $chipsetId, transfer $transferMillis ms"
        LOG.error(message)
        FirebaseCrashlytics.getInstance().recordException(IllegalStateException(message))
    }
}
