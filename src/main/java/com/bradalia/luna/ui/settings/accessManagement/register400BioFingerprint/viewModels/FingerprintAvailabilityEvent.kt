package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels

/**
 * Outcome of the fingerprint slot check on a lock: registration can go on for the user, the lock
 * has no free slot, or the check failed.
 */
sealed interface FingerprintAvailabilityEvent {
    data class RegisterCredential(val lockId: String, val userId: String) : FingerprintAvailabilityEvent

    data object Unavailable : FingerprintAvailabilityEvent

    data object Error : FingerprintAvailabilityEvent
}
