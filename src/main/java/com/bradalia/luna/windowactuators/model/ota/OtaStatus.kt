/*
 * Records one upgrade run by history ID, with its confirmation time kept as a raw string, an
 * overall status and a per-device status list.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaStatus(
    @SerializedName("historyID")
    val historyID: String,
    @SerializedName("confirmedAt")
    val confirmedAt: String,
    @SerializedName("status")
    val status: OtaSystemStatus,
    @SerializedName("devicesOTAStatus")
    val devicesOTAStatus: List<OtaStatusDetail>
)
