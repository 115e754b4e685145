/*
 * Holds metadata for one stored image, mapped by Moshi from snake_case JSON keys such as
 * secure_url and created_at. Only the last three fields are nullable.
 */
package com.bradalia.core.api.model.common

import com.squareup.moshi.Json
import org.joda.time.DateTime


data class ImageInfo(
        @Json(name = "url") var url: String ,
        @Json(name = "secure_url") var secureUrl: String,
        @Json(name = "height") var height: Int,
        @Json(name = "width") var width: Int,
        @Json(name = "format") var format: String,
        @Json(name = "created_at") var createdAt: DateTime?,
        @Json(name = "bytes") var bytes: Int?,
        @Json(name = "etag") var eTag: String?
)
