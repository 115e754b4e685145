package com.bradalia.core.api.model.user

import com.bradalia.core.api.model.common.ImageInfo
import com.squareup.moshi.Json

/**
 * Details about the user's profile image
 */
data class UserImageInfo(

    /**
     * The details about the original image
     */
    @Json(name = "original")
    val original: ImageInfo,


    /**
     * The details about the thumbnail
     */
    @Json(name = "thumbnail")
    val thumbnail: ImageInfo
)
