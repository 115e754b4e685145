package com.bradalia.core.api.model.common

import org.joda.time.DateTime

import unnamed.JsonName

/**
 * Property names map to snake_case JSON keys; createdAt, bytes and eTag are the only nullable
 * fields.
 */
data class ImageInfo(
        @JsonName(name = "url") var url: String ,
        @JsonName(name = "secure_url") var secureUrl: String,
        @JsonName(name = "height") var height: Int,
        @JsonName(name = "width") var width: Int,
        @JsonName(name = "format") var format: String,
        @JsonName(name = "created_at") var createdAt: DateTime?,
        @JsonName(name = "bytes") var bytes: Int?,
        @JsonName(name = "etag") var eTag: String?
)
