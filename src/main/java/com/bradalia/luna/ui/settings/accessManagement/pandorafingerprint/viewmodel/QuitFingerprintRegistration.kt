/*
 * Cancels fingerprint registration by building a fingerprint manager with a cancel intent for the
 * view model's keypad and cancel data, then returns the result of running it.
 */
package com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel

import com.bradalia.luna.utils.Result
import unnamed.KeypadIntent
import unnamed.PandoraFingerprintManager
import unnamed.PandoraFpOperationResult

internal suspend fun RegisterPandoraFingerprintViewModel.quitFingerprintRegistration(): Result<PandoraFpOperationResult> {
    val fingerprintManager = PandoraFingerprintManager(
        mKeypadIntentProvider,
        KeypadIntent.Cancel(mKeypad, mCancelIntentData)
    )
    return fingerprintManager.execute() as Result<PandoraFpOperationResult>
}
