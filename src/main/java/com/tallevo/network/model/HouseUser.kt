/*
 * Converts HouseUserData into HouseUser. A null user ID or name becomes an empty string, the raw
 * rules are wrapped in HouseUserRules, and the other fields pass through unchanged.
 */
package com.tallevo.network.model

import unnamed.HouseUserData

data class HouseUser(
        val id: String,
        val name: String,
        val thumbnailUrl: String?,
        val credentialIconUrls: List<String>,
        val rules: HouseUserRules,
        val identifier: String?,
        val invitationIDs: List<String>?
) {
    companion object {
        /**
         * Extension shorthand that delegates to from.
         */
        fun HouseUserData.toHouseUser(): HouseUser = HouseUser.from(this)

        fun from(houseUserData: HouseUserData): HouseUser {
            // A missing ID becomes an empty string rather than making construction fail.
            val id = houseUserData.userID ?: ""
            val name = houseUserData.userName ?: ""
            return HouseUser(
                id,
                name,
                houseUserData.avatarImage,
                houseUserData.credentialIconUrls,
                HouseUserRules(houseUserData.rules),
                houseUserData.identifier,
                houseUserData.invitationIDs
            )
        }
    }
}
