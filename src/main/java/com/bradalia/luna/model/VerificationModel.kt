/*
 * Maps each enum constant to the lowercase string held in value.
 */
package com.bradalia.luna.model

enum class VerificationModel(val value: String) {
    EMAIL("email"),
    PHONE("phone")
}
