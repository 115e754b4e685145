/*
 * Carries the raw strings of a setup result reported through Amazon across parcels and turns the
 * completion text into one of three outcomes.
 */
package com.bradalia.luna.ui.setup.augustAccessV2.amazon

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SetupResultByAmazon(
    private val completion: String,
    private val error: String?,
    private val state: String?,
    private val appPackageName: String,
) : Parcelable {

    fun getAppPackageName(): String = appPackageName

    fun getOutcome(): Outcome {
        // Case-insensitive, so "Success" gives SUCCEEDED_BY_AMAZON; empty or unrecognised text
        // gives FAILED_BY_AMAZON.
        return when (completion.lowercase()) {
            "success" -> Outcome.SUCCEEDED_BY_AMAZON
            "canceled" -> Outcome.CANCELED_BY_AMAZON
            else -> Outcome.FAILED_BY_AMAZON
        }
    }

    companion object {}

    enum class Outcome {
        SUCCEEDED_BY_AMAZON,
        CANCELED_BY_AMAZON,
        FAILED_BY_AMAZON
    }
}
