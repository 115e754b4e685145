package com.bradalia.luna.model

import android.text.TextUtils

import unnamed.SerializedName

/**
 * Simple response that has a string `success` in a field called `message` when successful...
 */
data class SuccessResponse(
    @SerializedName(value = "message") val message: String
) {
    /**
     * Exact, case-sensitive match; any other message, including null, counts as failure.
     */
    fun responseSuccess(): Boolean {
        return TextUtils.equals("success", message)
    }
}
