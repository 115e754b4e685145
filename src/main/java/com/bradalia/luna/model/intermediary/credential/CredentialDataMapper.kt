/*
 * Converts credentials between the stored record form and the in-memory Credential model,
 * encrypting the PIN on the way out and decrypting it on the way in through the injected helper.
 * toCredentialData flattens the user and schedule into the record's flat fields, and toCredential
 * rebuilds EntryCodeSchedule and EntryCodeUser from those same fields. The state survives both
 * directions: a null state is written as "NONE", which toCredential reads back as
 * EntryCodeState.NONE.
 */
package com.bradalia.luna.model.intermediary.credential

import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.intermediary.RuleData
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.system.DatabaseEncryptionHelper
import unnamed.AppLoggerFactory

/**
 * Used to convert between database representation of Credential data and our internal representation
 */
class CredentialDataMapper(private val encryptionHelper: DatabaseEncryptionHelper) {

    private val log = AppLoggerFactory.getLogger("CredentialDataMapper")

    // Blank input is passed through unchanged; a failed decryption yields null
    private fun decryptString(input: String?): String? {
        // Only DatabaseEncryptionException is caught here, so any other exception thrown by
        // decrypt propagates to the caller of toCredential.
        if (!input.isNullOrBlank()) {
            return try {
                encryptionHelper.decrypt(input)
            } catch (e: DatabaseEncryptionHelper.DatabaseEncryptionException) {
                log.debug("Failed to decrypt string", e)
                null
            }
        }
        return input
    }

    // Blank input is passed through unchanged; a failed encryption yields null
    private fun encryptString(input: String?): String? {
        if (!input.isNullOrBlank()) {
            // Unlike decryptString, this catches every Exception, so an encryption error never
            // stops toCredentialData from returning a record.
            return try {
                encryptionHelper.encrypt(input)
            } catch (e: Exception) {
                log.debug("Failed to encrypt string", e)
                null
            }
        }
        return input
    }

    /**
     * A null slot becomes -1. A null or empty state becomes NONE; otherwise EntryCodeState.valueOf
     * throws IllegalArgumentException if the stored state is not an exact constant name.
     */
    fun toCredential(credentialData: CredentialData): Credential {
        // A PIN that cannot be decrypted becomes a null pin, so the rest of the credential still
        // maps.
        return Credential(
            credentialData.id,
            credentialData.lockID,
            credentialData.getCredentialType(),
            credentialData.slot ?: -1,
            credentialData.state.let { if (it.isNullOrEmpty()) EntryCodeState.NONE else EntryCodeState.valueOf(it) },
            decryptString(credentialData.encryptedPin),
            credentialData.isHasRFID2FACode(),
            EntryCodeSchedule(
                credentialData.getAccessType(),
                credentialData.start,
                credentialData.end,
                credentialData.accessRecurrence
            ),
            EntryCodeUser(
                credentialData.firstName,
                credentialData.lastName,
                credentialData.userID,
                credentialData.phone
            ),
            credentialData.callingUserID,
            credentialData.isUnverified()
        )
    }

    fun toCredentialData(credential: Credential): CredentialData {
        val data = CredentialData()
        data.id = credential.id
        data.userID = credential.user.userId
        // A null type is stored as an empty string.
        data.type = credential.type?.name?.uppercase() ?: ""
        // A null or blank PIN is stored unchanged, and an encryption failure stores null.
        data.encryptedPin = encryptString(credential.pin)
        data.slot = credential.slot
        data.lockID = credential.lockID
        // For example, a null state is written as "NONE" and read back by toCredential as
        // EntryCodeState.NONE.
        data.state = credential.state?.name?.uppercase() ?: "NONE".uppercase()
        data.phone = credential.user.phone
        data.firstName = credential.user.firstName
        data.lastName = credential.user.lastName
        // With a null schedule, accessType, start, end and accessRecurrence are all left null.
        data.accessType = credential.schedule?.type?.name
        data.start = credential.schedule?.startTime
        data.end = credential.schedule?.endTime
        // The recurrence days are converted to a string only when present, so a missing recurrence
        // stays null.
        data.accessRecurrence = credential.schedule?.recurrenceDays?.let { RuleData.RRuleToString(it) }
        // Null flags on the credential are stored as false.
        data.hasRFID2FACode = credential.hasRFID2FACode ?: false
        data.unverified = credential.unverified ?: false
        data.callingUserID = credential.callingUserID
        return data
    }
}
