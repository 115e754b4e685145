package com.bradalia.core.api.model.accountaccess

import unnamed.h99

/**
 * validationCode is serialized under the JSON key "code".
 */
data class ValidateEmailRequestBody(
    @h99(name = "email") val email: String,
    @h99(name = "code") val validationCode: String
)
