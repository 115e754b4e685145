/*
 * Maps V1 and V2 to codes 1 and 2 and back; other codes throw.
 */
package com.bradalia.luna.accessControl.model

enum class UserApiType {
    V1,
    V2;

    companion object {
        fun fromCode(code: Int) = when (code) {
            1 -> V1
            2 -> V2
            else -> error("Unknown user api type code: $code")
        }
    }

    val code: Int get() = ordinal + 1
}
