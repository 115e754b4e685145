/*
 * Carries the upload URL that Gson reads from the "uploadUrl" key.
 */
package com.bradalia.luna.model

import com.google.gson.annotations.SerializedName


data class UploadUrlResponse(
    @field:SerializedName("uploadUrl")
    val uploadUrl: String,
)
