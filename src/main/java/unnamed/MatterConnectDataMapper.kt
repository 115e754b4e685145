/*
 * Converts a Matter prepare view state into connect data, copying payload fields plus the pairing
 * code.
 */
package unnamed

import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import com.bradalia.luna.ui.settings.matter.setup.prepare.MatterPrepareViewState

object MatterConnectDataMapper {
    fun MatterPrepareViewState.toMatterConnectData(): MatterConnectData {
        // Fails fast with IllegalStateException when there is no payload; a null pairingCode below
        // also throws IllegalStateException via checkNotNull.
        val payload = payload ?: throw IllegalStateException("payload is null")
        return MatterConnectData(
            onBoardingPayload = payload.onBoardingPayload,
            vendorId = payload.vendorId,
            productId = payload.productId,
            discoveryCapabilities = payload.discoveryCapabilities,
            discriminator = payload.discriminator,
            flowType = payload.flowType,
            pairingCode = checkNotNull(pairingCode)
        )
    }
}
