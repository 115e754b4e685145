package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.FingerprintError
import unnamed.BaseEvent
import unnamed.ErrorProvider

/**
 * The result of removing a lock fingerprint (RemoveFingerprintCommand republishes the lock's
 * keycode-clear result as it); the twin of RegisterFingerprintResultNotification.
 */
data class RemoveFingerprintResultNotification(
    override val error: FingerprintError?
) : BaseEvent(),
    ErrorProvider<FingerprintError?>
