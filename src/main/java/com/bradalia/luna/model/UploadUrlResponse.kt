package com.bradalia.luna.model

import unnamed.rlf

data class UploadUrlResponse(
    @field:rlf("uploadUrl")
    val uploadUrl: String,
)
