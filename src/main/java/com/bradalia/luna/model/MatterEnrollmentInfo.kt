/*
 * Wraps a single enrollment status read from the JSON key "status".
 */
package com.bradalia.luna.model

import unnamed.SerializedName

data class MatterEnrollmentInfo(
    @SerializedName("status")
    val status: MatterEnrollmentStatus,
)
