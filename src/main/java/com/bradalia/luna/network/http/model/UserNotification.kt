/*
 * Carries a nullable display flag, and @Keep protects it from code shrinking.
 */
package com.bradalia.luna.network.http.model

import androidx.annotation.Keep

@Keep
data class UserNotification(
        val shouldDisplay: Boolean?
)
