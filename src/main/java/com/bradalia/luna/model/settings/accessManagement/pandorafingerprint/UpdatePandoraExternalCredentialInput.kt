/*
 * Gson-serialized input for updating an external credential, sending state and action as plain
 * strings alongside the integer xSlot.
 */
package com.bradalia.luna.model.settings.accessManagement.pandorafingerprint

import com.google.gson.annotations.SerializedName


data class UpdatePandoraExternalCredentialInput(
    @field:SerializedName("state")
    val state: String,
    @field:SerializedName("action")
    val action: String,
    @field:SerializedName("xSlot")
    val xSlot: Int
)
