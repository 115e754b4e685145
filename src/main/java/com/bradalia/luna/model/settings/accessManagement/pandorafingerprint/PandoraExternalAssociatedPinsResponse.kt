/*
 * Gson-mapped response that pairs an external credential with an associated PIN credential; either
 * part is nullable, so a reply may carry one, both or neither.
 */
package com.bradalia.luna.model.settings.accessManagement.pandorafingerprint

import com.bradalia.luna.model.credential.Credential
import com.google.gson.annotations.SerializedName

data class PandoraExternalAssociatedPinsResponse(
    @field:SerializedName("external")
    val externalCredentialResponse: PandoraExternalCredentialResponse?,
    @field:SerializedName("associatedPin")
    val associatedPinCredential: Credential?
)
