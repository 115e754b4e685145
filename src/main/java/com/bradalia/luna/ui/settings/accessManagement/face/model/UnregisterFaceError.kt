package com.bradalia.luna.ui.settings.accessManagement.face.model

/**
 * Causes of the failures of removing a face credential; UnregisterFaceScreen tells them apart
 * by type (Bluetooth and network failures are only logged, the others raise the banner).
 */
sealed class UnregisterFaceError(message: String) : Exception(message) {
    object UnknownError : UnregisterFaceError("Face credential removal failed")
    object NetworkError : UnregisterFaceError("Network failure while removing the face credential")
    object BLEConnectionError : UnregisterFaceError("Bluetooth connection to the lock failed")
    object UnregisterError : UnregisterFaceError("The lock could not remove the face credential")
}
