package com.bradalia.luna.model.settings.accessManagement.pandorafingerprint

import unnamed.rlf

/**
 * State is a plain String here, unlike the EntryCodeState used in responses.
 */
data class UpdatePandoraExternalCredentialInput(
    @field:rlf("state")
    val state: String,
    @field:rlf("action")
    val action: String,
    @field:rlf("xSlot")
    val xSlot: Int
)
