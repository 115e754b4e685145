/*
 * Holds one credential on a lock as an immutable value. It bundles the credential with its owner's
 * name and phone number, its schedule, verification flag, API version and the set of changes still
 * in progress, plus the previous PIN; toCredentialInfo in the mapper file builds it.
 */
package com.bradalia.luna.accessControl.model

import com.bradalia.luna.model.entrycode.EntryCodeState
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId

/** Information about a single credential of any type on a lock. */
data class CredentialInfo(
    val id: String,
    val state: EntryCodeState,
    val lockId: DeviceId,
    val userId: UserId,
    val credential: Credential,
    val credentialName: String?,
    val schedule: Schedule,
    val firstName: String,
    val lastName: String,
    val isUnverified: Boolean,
    val phoneNumber: String?,
    val userApi: UserApiType,
    val updating: Set<CredentialUpdate>,
    val oldPin: String?,
) {

    /**
     * Marks which parts of a credential are still being changed; toCredentialInfo adds PIN or
     * ACCESS only when the matching flag is true.
     */
    enum class CredentialUpdate {
        PIN,
        ACCESS
    }

    /**
     * Lists every property by hand in declaration order, oldPin and phoneNumber included, so it
     * must be kept in step when a property is added.
     */
    override fun toString() = "CredentialInfo(" +
            "id=$id, " +
            "state=$state, " +
            "lockId=$lockId, " +
            "userId=$userId, " +
            "credential=$credential, " +
            "credentialName=$credentialName, " +
            "schedule=$schedule, " +
            "firstName=$firstName, " +
            "lastName=$lastName, " +
            "isUnverified=$isUnverified, " +
            "phoneNumber=$phoneNumber, " +
            "userApi=$userApi, " +
            "updating=$updating, " +
            "oldPin=$oldPin" +
            ")"
}
