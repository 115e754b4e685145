/*
 * Maps a cipher name from JSON or a plain string to an enum. fromString returns NONE for any value
 * except the exact AES name.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


enum class AlgorithmType {

    NONE,

    @SerializedName("aes-256-cbc")
    AES_256_CBC;

    companion object {
        fun fromString(value: String) = when (value) {
            "aes-256-cbc" -> AES_256_CBC
            else -> NONE
        }
    }
}
