/*
 * Wraps user lists keyed by category name and exposes one getter per known key. Each getter
 * returns an empty list when its key is absent.
 */
package com.tallevo.network.model

data class HouseGuestList(val mappedUserLists: Map<String, List<HouseUser>>) {
    companion object {
        /**
         * These values must match the map keys exactly for the getters to find their lists.
         */
        const val GUESTS = "guests"
        const val INVITATIONS = "invitations"
        const val OWNERS = "owners"
        const val PIN_ONLY = "pinOnly"
        const val FINGERPRINT_ONLY = "fingerOnly"
        const val RFID_ONLY = "rfidOnly"
        const val ASSOCIATED_PIN_TO_FINGER = "associatedPinToFingerOnly"
    }

    /**
     * If the map holds only "owners", getGuests returns an empty list.
     */
    fun getGuests(): List<HouseUser> = mappedUserLists[GUESTS] ?: listOf()

    fun getInvitations(): List<HouseUser> = mappedUserLists[INVITATIONS] ?: listOf()

    fun getOwners(): List<HouseUser> = mappedUserLists[OWNERS] ?: listOf()

    fun getPinOnly(): List<HouseUser> = mappedUserLists[PIN_ONLY] ?: listOf()

    fun getFingerprintOnly(): List<HouseUser> = mappedUserLists[FINGERPRINT_ONLY] ?: listOf()

    fun getRfidOnly(): List<HouseUser> = mappedUserLists[RFID_ONLY] ?: listOf()

    fun getAssociatedPinToFingerOnly(): List<HouseUser> =
        mappedUserLists[ASSOCIATED_PIN_TO_FINGER] ?: listOf()
}
