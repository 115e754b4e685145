package com.bradalia.luna.ui.settings.matter.setup.connect

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a Matter controller app needs to commission the lock: the lock's setup payload (vendor,
 * product, discriminator, commissioning flow, discovery capabilities and the onboarding payload
 * it came from) and the pairing code. Handed to the connect screen as a route argument.
 */
@Parcelize
data class MatterConnectData(
    val vendorId: Int,
    val productId: Int,
    val discriminator: Int,
    val flowType: Int,
    val discoveryCapabilities: Int,
    val onBoardingPayload: String,
    val pairingCode: String,
) : Parcelable
