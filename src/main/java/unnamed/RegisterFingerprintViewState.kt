/*
 * Holds immutable state for fingerprint registration: step contents, registration and connection
 * flags, and an optional lock and device resources. Every property has a default, so an empty
 * instance can be built.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModel

data class RegisterFingerprintViewState(
    val registrationContentList: List<RegisterPandoraFingerprintViewModel.RegistrationStepContent> = emptyList(),
    val isFingerprintRegistered: Boolean = false,
    val isConnectingDevice: Boolean = false,
    val lock: Lock? = null,
    val deviceResources: DeviceResourcesResponse? = null
) {

    /**
     * Null when deviceResources or its mainImageUrls is null.
     */
    val productImageUrl: String?
        get() = deviceResources?.mainImageUrls?.productImage

    /**
     * Replaces the data-class default and prints each constructor property in declaration order.
     * The derived productImageUrl is left out.
     */
    override fun toString(): String =
        "Register400BioFingerprintViewState(registrationContentList=" + registrationContentList +
            ", isFingerprintRegistered=" + isFingerprintRegistered +
            ", isConnectingDevice=" + isConnectingDevice +
            ", lock=" + lock +
            ", deviceResources=" + deviceResources + ")"
}
