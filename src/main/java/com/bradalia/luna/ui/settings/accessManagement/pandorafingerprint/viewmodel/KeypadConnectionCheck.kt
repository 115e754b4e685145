package com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel

import com.bradalia.luna.model.Keypad
import kotlinx.coroutines.reactive.awaitFirst

// Returns true when the Bluetooth connection to the keypad could not be opened.
internal suspend fun RegisterPandoraFingerprintViewModel.keypadConnectionCheck(): Boolean {
    // await suspends until the open attempt finishes, and the keypad it returns, not mKeypad, is
    // checked for an open connection.
    mKeypad.openBLConnection().awaitFirst().let {
        if (it.hasOpenBLConnection()) {
            L.b("We connect to keypad successfully")
            updateKeypadDevice(it)
        } else {
            L.f("We can not connect to keypad")
            return true
        }
    }

    return false
}
