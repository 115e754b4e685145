/*
 * Moshi request body pairing an email with its validation code.
 */
package com.bradalia.core.api.model.accountaccess

import com.squareup.moshi.Json


data class ValidateEmailRequestBody(
    @Json(name = "email") val email: String,
    @Json(name = "code") val validationCode: String
)
