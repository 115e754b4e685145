package com.bradalia.core.api.model.user

import com.bradalia.core.api.model.common.ImageInfo
import unnamed.JsonName

/**
 * Details about the user's profile image
 */
data class UserImageInfo(

    /**
     * The details about the original image
     */
    @JsonName(name = "original")
    val original: ImageInfo,


    /**
     * The details about the thumbnail
     */
    @JsonName(name = "thumbnail")
    val thumbnail: ImageInfo
)
