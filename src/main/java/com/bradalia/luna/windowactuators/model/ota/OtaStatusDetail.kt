/*
 * Gson model of one device's OTA status, read from the annotated JSON keys; multiple and chips are
 * nullable for absent keys.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaStatusDetail(
    @field:SerializedName("deviceType")
    val deviceType: String,
    @field:SerializedName("deviceID")
    val deviceID: String,
    @field:SerializedName("deviceName")
    val deviceName: String,
    @field:SerializedName("multiple")
    val multiple: Int?,
    @field:SerializedName("chips")
    val chips: List<OtaStatusComponent>?
)
