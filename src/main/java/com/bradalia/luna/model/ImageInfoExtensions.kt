package com.bradalia.luna.model

import com.bradalia.core.api.model.user.UserImageInfo

/** The thumbnail's secure_url, as model/User reads a user's imageInfo. */
fun UserImageInfo.getThumbnailUrlOrNull(): String? = thumbnail.secureUrl

/** The "thumbnail" entry's secure_url, or null when the map has none. */
fun Map<String, ImageInfoData>.getThumbnailUrlOrNull(): String? = get("thumbnail")?.secureUrl
