package com.bradalia.luna.ui.settings.accessManagement.face.model

/**
 * Supplemental error codes of the failures of face registration, by the step that failed.
 */
object RegisterFaceError {
    const val UnknownError = 1
    const val PrepareNetworkError = 2
    const val PrepareBLEConnectionError = 3
    const val GuideNetworkError = 4
    const val GuideBLEConnectionError = 5
    const val RegisterError = 6
}
