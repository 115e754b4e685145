package com.bradalia.luna.windowactuators.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.ApiFieldName

@Parcelize
data class WAOperationResult(
        @ApiFieldName("message")
        val message: String
) : Parcelable
