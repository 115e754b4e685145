/*
 * Gson fills this pair from the JSON code and message fields, and either one may be null.
 */
package com.bradalia.luna.model.augustaccess

import com.google.gson.annotations.SerializedName


data class AlexaData(
    @field:SerializedName("code")
    val code: String?,
    @field:SerializedName("message")
    val message: String?
)
