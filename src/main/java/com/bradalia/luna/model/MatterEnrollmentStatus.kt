/*
 * Lists the enrollment states, each bound to the lowercase JSON string it is read from and written
 * as.
 */
package com.bradalia.luna.model

import unnamed.SerializedName

enum class MatterEnrollmentStatus {
    @SerializedName("none")
    NONE,
    @SerializedName("started")
    STARTED,
    @SerializedName("enrolled")
    ENROLLED,
    @SerializedName("disenrolled")
    DISENROLLED,
    ;
}
