/*
 * Holds a full credential record that implements Credential and adds the holder's name, lifecycle
 * state, timestamps and two flags. Every field is a constructor parameter, so the data class
 * equality, hashCode and copy cover all of them, including the mutable pin.
 */
package com.tallevo.model.credentials

import org.joda.time.DateTime
import unnamed.Schedule2 as Schedule

data class DeviceAccessCredential(
    override val slot: Int,
    override var pin: String?,
    override val id: String,
    override val type: Credential.Type?,
    override val lockId: String,
    override val userId: String,
    val firstName: String,
    val lastName: String,
    val state: Credential.CredentialState?,
    override val accessSchedule: Schedule,
    val createdAt: DateTime?,
    val updatedAt: DateTime?,
    val loadedDate: DateTime?,
    val unverified: Boolean,
    val hasRFID2FACode: Boolean
) : Credential
