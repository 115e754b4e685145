/*
 * Models pairing states as a closed hierarchy: idle and dismissed singletons, a lock model
 * carrying optional image strings, and a success state carrying the connected device.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice

@StabilityInferred(parameters = 1)
sealed class PairingState {
    @StabilityInferred(parameters = 1)
    object Idle : PairingState()

    @StabilityInferred(parameters = 1)
    data class LockModel(
        val imageUrl: String?,
        val backgroundImage: String?,
    ) : PairingState()

    @StabilityInferred(parameters = 1)
    data class CredentialSentSuccessfully(
        val connectedDevice: ConnectedDevice,
    ) : PairingState()

    @StabilityInferred(parameters = 1)
    object Dismissed : PairingState()
}
