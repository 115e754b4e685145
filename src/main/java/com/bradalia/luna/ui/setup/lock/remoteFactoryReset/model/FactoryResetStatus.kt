/*
 * States of a remote factory reset request, read from the lowercase JSON strings in each
 * annotation.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model

import androidx.annotation.Keep
import unnamed.SerializedName

@Keep
enum class FactoryResetStatus {
    @SerializedName("pending")
    RESET_PENDING,

    @SerializedName("approved")
    RESET_APPROVED,

    @SerializedName("denied")
    RESET_DENIED
}
