/*
 * Carries the lock's reported status and door state from a lock response, and every field is
 * nullable.
 */
package com.tallevo.network.model.lock

import unnamed.SerializedName

data class LockStatus(
    @SerializedName("status") val status: String?,
    @SerializedName("dateTime") val dateTime: String?,
    @SerializedName("isLockStatusChanged") val isLockStatusChanged: Boolean?,
    @SerializedName("valid") val valid: Boolean?,
    @SerializedName("doorState") val doorState: String?
)
