package com.tallevo.matter.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The commissioning data of a Matter device, read from its onboarding QR code ("MT:...").
 * The positional order is the one Base38Decoder writes; discriminator, passcode and the QR text
 * are filled where they are known.
 */
@Parcelize
data class MatterSetupPayload(
    val discoveryCapabilities: Int,
    val flowType: Int,
    val productId: Int,
    val vendorId: Int,
    val discriminator: Int = 0,
    val passcode: Int = 0,
    val onBoardingPayload: String = ""
) : Parcelable
