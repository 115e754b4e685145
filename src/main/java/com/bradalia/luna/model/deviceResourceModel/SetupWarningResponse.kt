/*
 * Carries a warning's content and its visit button text and URL as non-null strings, made
 * Parcelable by @Parcelize.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable
import unnamed.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Uses the same keys as PreSetupWarningResponse but has no cancel button text.
 */
@Parcelize
data class SetupWarningResponse(
        @SerializedName("content")
        val content: String,
        @SerializedName("visitButtonText")
        val visitButtonText: String,
        @SerializedName("visitButtonUrl")
        val visitButtonUrl: String
) :Parcelable
