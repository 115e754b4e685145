/*
 * Carries a warning's content, the visit button's text and URL, and the cancel button's text, all
 * as non-null strings.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable
import unnamed.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PreSetupWarningResponse(
        @SerializedName("content")
        val content: String,
        @SerializedName("visitButtonText")
        val visitButtonText: String,
        @SerializedName("visitButtonUrl")
        val visitButtonUrl: String,
        @SerializedName("cancelButtonText")
        val cancelButtonText:String
) :Parcelable
