/*
 * Describes one invitation from the lock response's invitations list, with each property bound to
 * its JSON key.
 */
package com.tallevo.network.model.lock

import unnamed.SerializedName

/**
 * Key casing differs by field, for example Type and DateCreated beside createdAt, so annotation
 * strings must stay intact.
 */
data class InvitationData(
    @SerializedName("invitationID") val invitationId: String?,
    @SerializedName("identifier") val identifier: String?,
    @SerializedName("deviceID") val deviceId: String?,
    @SerializedName("deviceType") val deviceType: String?,
    @SerializedName("rule") val rule: String?,
    @SerializedName("Type") val type: String?,
    @SerializedName("DateCreated") val dateCreated: Long?,
    @SerializedName("callingUserID") val callingUserId: String?,
    @SerializedName("Name") val name: String?,
    @SerializedName("createdAt") val createdAt: String?,
    @SerializedName("updatedAt") val updatedAt: String?
)
