package com.bradalia.luna.model.settings.accessManagement.pandorafingerprint

import com.bradalia.luna.model.credential.Credential
import unnamed.rlf

/**
 * Either part may be null, so callers must check each before use.
 */
data class PandoraExternalAssociatedPinsResponse(
    @field:rlf("external")
    val externalCredentialResponse: PandoraExternalCredentialResponse?,
    @field:rlf("associatedPin")
    val associatedPinCredential: Credential?
)
