package unnamed

import com.tallevo.network.model.HouseUserRules

/** A guest invited to the house who hasn't joined yet: a row of the guest list's invitations section. */
data class GuestUser(
    val name: String,
    val thumbnailUrl: String?,
    val credentialIconUrls: List<String>,
    val rules: HouseUserRules,
    val invitationIDs: List<String>,
)
