package com.bradalia.core.api.model.accountaccess

import unnamed.h99

/**
 * validationCode is serialized under the JSON key "code".
 */
data class ValidatePhoneRequestBody(
    @h99(name = "phone") val phone: String,
    @h99(name = "code") val validationCode: String,
)
