/*
 * Declares a handler that maps device types to sync subjects and handles one subject at a time
 * within a SyncContext.
 */
package unnamed

import com.tallevo.device.core.model.DeviceType

/**
 * Synchronizes device related details.
 */
interface DeviceSyncHandler {

    fun getSubjectsByDeviceType(): Map<DeviceType, Set<SyncSubject>>

    suspend fun SyncContext.handleSubject(subject: SyncSubject)

    data object NoopDeviceSyncHandler : DeviceSyncHandler {

        private val LOG = LogProvider.getLogger("DeviceSyncHandler.Noop")

        // The Noop handler has no subject map, so asking for one throws
        // UnsupportedOperationException instead of returning an empty map.
        override fun getSubjectsByDeviceType(): Nothing {
            throw UnsupportedOperationException("Noop handler")
        }

        override suspend fun SyncContext.handleSubject(subject: SyncSubject) {
            LOG.debug("Device sync subject $subject does nothing")
        }

        override fun toString(): String = "Noop"
    }
}
