/*
 * Gson request body that sends one xType string under the JSON key "xType".
 */
package com.bradalia.luna.model.settings.accessManagement.pandorafingerprint

import com.google.gson.annotations.SerializedName


data class GetExternalPinRequestBody(
    @field:SerializedName("xType")
    val xType: String,
)
