package unnamed

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse

/** The fingerprint unregistration screen's state (Unregister400BioFingerprintViewModel); it is destructured as (isLoading, lock, response). */
data class FingerprintUiState(
    val isLoading: Boolean = false,
    val lock: Lock? = null,
    val response: DeviceResourcesResponse? = null,
)
