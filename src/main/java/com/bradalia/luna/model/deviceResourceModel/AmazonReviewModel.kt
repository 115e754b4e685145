package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The "amazonReview" part of a device's resources. No file reads or names its three fields (the
 * response's empty value passes null for each): the names and keys here are this file's own.
 */
@Parcelize
data class AmazonReviewModel(
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("reviewURL") val reviewURL: String?,
) : Parcelable
