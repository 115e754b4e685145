package com.bradalia.core.api.model.accountaccess

import unnamed.h99

/**
 * accountId is serialized under the JSON key "value", and smsHashString may be null.
 */
data class AccountValidationRequestBody(
    @h99(name = "value") val accountId: String,
    @h99(name = "smsHashString") val smsHashString: String?
)
