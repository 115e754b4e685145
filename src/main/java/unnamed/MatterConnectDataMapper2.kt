/*
 * Builds connect data from an intro view state by copying the payload's fields and the state's
 * pairing code, throwing IllegalStateException when either is null.
 */
package unnamed

import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import com.bradalia.luna.ui.settings.matter.setup.intro.generic.MatterIntroViewState

internal fun MatterIntroViewState.toMatterConnectData(): MatterConnectData {
    // The local copy lets the null check below smart-cast the payload.
    val payload = payload
    if (payload == null) throw IllegalStateException("payload is null")
    return payload.run {
        MatterConnectData(
            discriminator = discriminator,
            vendorId = vendorId,
            productId = productId,
            flowType = flowType,
            discoveryCapabilities = discoveryCapabilities,
            onBoardingPayload = onBoardingPayload,
            pairingCode = checkNotNull(this@toMatterConnectData.pairingCode)
        )
    }
}
