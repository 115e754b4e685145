package com.bradalia.luna.model

import com.bradalia.luna.system.notifications.TokenRegistrationWorker

/**
 * A push token to register with the server and what triggered the registration. A null token
 * lets the registration work fetch the current one itself.
 */
data class FcmTokenInfo(
    val token: String?,
    val debug: TokenRegistrationWorker.RegistrationTrigger
)
