package unnamed

import com.tallevo.model.data.capabilities.LockCapabilitiesResponse

/** A lock as the server keeps it, with the capabilities looked up by its serial number (HouseLockRepo). */
data class LockWithCapabilities(
    val lock: LockModel,
    val features: LockCapabilitiesResponse,
)
