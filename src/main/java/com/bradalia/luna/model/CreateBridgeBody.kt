/*
 * Gson request body that maps three string fields to the JSON keys mfgBridgeID, LockID and
 * deviceModel.
 */
package com.bradalia.luna.model

import com.google.gson.annotations.SerializedName


data class CreateBridgeBody(

        @SerializedName("mfgBridgeID")
        val mfgBridgeId: String,

        @SerializedName("LockID")
        val lockId: String,

        @SerializedName("deviceModel")
        val deviceModel: String

)
