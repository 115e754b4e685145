/*
 * Gson maps the JSON field named token onto the value property.
 */
package com.bradalia.luna.model.augustaccess

import com.google.gson.annotations.SerializedName


data class Token(
    @field:SerializedName("token")
    val value: String
)
