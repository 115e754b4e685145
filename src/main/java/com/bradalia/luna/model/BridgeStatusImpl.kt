/*
 * Data class implementing BridgeStatus; its current status string and three nullable timestamps
 * come from fields "current", "updated", "lastOnline" and "lastOffline".
 */
package com.bradalia.luna.model

import unnamed.SerializedName
import org.joda.time.DateTime

data class BridgeStatusImpl(
    @SerializedName("current")
    override val currentStatus: String?,
    @SerializedName("updated")
    override val updated: DateTime?,
    @SerializedName("lastOnline")
    override val lastOnline: DateTime?,
    @SerializedName("lastOffline")
    override val lastOffline: DateTime?,
) : BridgeStatus
