package com.bradalia.luna.model

import unnamed.rlf

/**
 * Serialized keys differ in case from the properties: "mfgBridgeID" and "LockID".
 */
data class CreateBridgeBody(

        @rlf("mfgBridgeID")
        val mfgBridgeId: String,

        @rlf("LockID")
        val lockId: String,

        @rlf("deviceModel")
        val deviceModel: String

)
