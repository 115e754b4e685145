package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.rlf

/**
 * The "amazonReview" part of a device's resources. No file reads or names its three fields (the
 * response's empty value passes null for each): the names and keys here are this file's own.
 */
@Parcelize
data class AmazonReviewModel(
    @rlf("title") val title: String?,
    @rlf("message") val message: String?,
    @rlf("reviewURL") val reviewURL: String?,
) : Parcelable
