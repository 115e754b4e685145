/*
 * Runs the keypad connection check under a 30-second limit and passes the outcome to
 * onKeypadConnectionCompleted.
 */
package com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel

import kotlinx.coroutines.withTimeout

internal suspend fun RegisterPandoraFingerprintViewModel.keypadConnectWithTimeout() {
    val mConnectionRequired: Boolean = try {
        withTimeout(30000L) {
            keypadConnectionCheck()
        } as Boolean
    } catch (e: Exception) {
        L.a("Failed to connect keypad", e)
        // A timeout or any other exception is treated as still needing a connection.
        true
    }
    onKeypadConnectionCompleted(mConnectionRequired)
}
