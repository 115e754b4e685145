/*
 * Gson-mapped holder of a "type" string and a nested ProtocolCapabilitiesResponse under
 * "capabilities".
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WaHubCapabilitiesResponse(
    @SerializedName("type")
    val type: String,
    @SerializedName("capabilities")
    val capabilities: ProtocolCapabilitiesResponse,
)
