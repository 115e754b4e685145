/*
 * Holds a credential that has only pin, slot, type, user and lock, and fills in the other
 * Credential members.
 */
package com.tallevo.model.credentials

import unnamed.Schedule2 as Schedule

data class GeneratedCredential(
    override var pin: String?,
    override val slot: Int,
    override val type: Credential.Type?,
    override val userId: String,
    override val lockId: String
) : Credential {

    /**
     * Declared outside the constructor, so both getters are left out of equals, hashCode and copy;
     * id always returns an empty string.
     */
    override val accessSchedule: Schedule get() = Schedule.getInstance()

    override val id: String get() = ""

}
