/*
 * Gson-mapped command naming a target type, target ids and an action; actionPayload is typed Any,
 * so Gson serializes it by its runtime shape.
 */
package com.bradalia.luna.windowactuators.model.request

import com.google.gson.annotations.SerializedName


data class WAOperationRequest(
    @field:SerializedName("targetType")
    val targetType: String,
    @field:SerializedName("targets")
    val targets: List<String>,
    @field:SerializedName("actionType")
    val actionType: String,
    @field:SerializedName("actionPayload")
    val actionPayload: Any?
)
