package com.bradalia.luna.ui.settings.accessManagement.face.model

/**
 * Supplemental error codes of the failures of removing a face credential.
 */
object UnregisterFaceError {
    const val UnknownError = 1
    const val NetworkError = 2
}
