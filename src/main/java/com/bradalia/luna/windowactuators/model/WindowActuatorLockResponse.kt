/*
 * Holds a lock record read from JSON through Gson, with each property bound to its JSON key by
 * @SerializedName, such as "_id" to id and "LockName" to lockName.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WindowActuatorLockResponse(
    @SerializedName("_id")
    var id: String,
    @SerializedName("LockID")
    var lockID: String,
    @SerializedName("LockName")
    var lockName: String,
    @SerializedName("serialNumber")
    var serialNumber: String,
    @SerializedName("ble")
    val ble: Boolean? = false,
    @SerializedName("zigbee")
    val zigbee: Boolean? = false,
)
