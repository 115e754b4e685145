/*
 * Moshi request body sending the account identifier as "value", plus an optional SMS hash.
 */
package com.bradalia.core.api.model.accountaccess

import com.squareup.moshi.Json


data class AccountValidationRequestBody(
    @Json(name = "value") val accountId: String,
    @Json(name = "smsHashString") val smsHashString: String?
)
