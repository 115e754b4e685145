/*
 * Records one chip's upgrade state, with its status read from lowercase JSON strings and its
 * update time kept as a raw string.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaStatusComponent(
    @SerializedName("chipName")
    val chipName: String,
    @SerializedName("status")
    val status: OtaComponentStatus,
    @SerializedName("updatedAt")
    val updatedAt: String
)
