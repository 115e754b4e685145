/*
 * A StateSaver that saves and restores nothing: both methods leave the map untouched, log one info
 * line and return an outcome built from Unit.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 1)
class DummyDeviceStateStore : StateSaver {
    override fun saveState(outState: MutableMap<String, Any>): OperationOutcome<Unit, FailureReason, Throwable> {
        val outcome = OperationOutcome<Unit, FailureReason, Throwable>(Unit)

        LOGGER.info("Dummy device state save completed")

        return outcome
    }

    override fun restoreState(inState: Map<String, Any>): OperationOutcome<Unit, DeviceStateFailure, Throwable> {
        val outcome = OperationOutcome<Unit, DeviceStateFailure, Throwable>(Unit)

        LOGGER.info("Dummy device state restoration completed")

        return outcome
    }

    companion object {
        /**
         * The logger is named by the simple class name, so its entries appear under
         * "DummyDeviceStateStore".
         */
        private val LOGGER = LoggerFactory.getLogger(DummyDeviceStateStore::class.java.simpleName)
    }
}
