package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

enum class AlgorithmType {

    NONE,

    @ApiFieldName("aes-256-cbc")
    AES_256_CBC;

    companion object {
        /**
         * Matching is exact and case-sensitive; anything else maps to NONE.
         */
        fun fromString(value: String) = when (value) {
            "aes-256-cbc" -> AES_256_CBC
            else -> NONE
        }
    }
}
