/*
 * Overall OTA states; Gson matches lowercase JSON strings to constants via SerializedName.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


enum class OtaSystemStatus {
    @SerializedName("upgrading")
    UPGRADING,
    @SerializedName("success")
    SUCCESS,
    @SerializedName("timeout")
    TIMEOUT
}
