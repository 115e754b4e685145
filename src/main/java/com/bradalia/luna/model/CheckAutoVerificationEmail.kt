package com.bradalia.luna.model

import unnamed.rlf

/**
 * Holds one flag, serialized under the key "verified".
 */
data class CheckAutoVerificationEmail(
    @rlf("verified")
    val verified: Boolean,
    )
