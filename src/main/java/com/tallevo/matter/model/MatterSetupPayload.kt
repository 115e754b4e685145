package com.tallevo.matter.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The commissioning data of a Matter device, read from its onboarding QR code ("MT:...").
 * The positional order is the one Base38Decoder writes (the fields as the payload's bits hold
 * them: vendor, product, discriminator, passcode); flow, discovery and the QR text are filled
 * where they are known.
 */
@Parcelize
data class MatterSetupPayload(
    val vendorId: Int,
    val productId: Int,
    val discriminator: Int,
    val passcode: Int,
    val discoveryCapabilities: Int = 0,
    val flowType: Int = 0,
    val onBoardingPayload: String = ""
) : Parcelable
