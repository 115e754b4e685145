/*
 * Holds one message string from the JSON key message, made Parcelable so it can pass in a Bundle
 * or Intent.
 */
package com.bradalia.luna.windowactuators.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WAOperationResult(
        @SerializedName("message")
        val message: String
) : Parcelable
