package com.bradalia.luna.ui.setup.bridgeV2.model

import unnamed.ConsentResult
import unnamed.ErrorRecoveryAction
import unnamed.LinkAction

/**
 * The steps of the bridge setup flow. The screens report the step they finished, with the
 * user's choice or error; BridgeSetupActivityViewModel answers with the next step to show.
 */
sealed class BridgeSetupStep {
    /** action is null until the user has answered the permission prompt. */
    internal data class CheckPermission(
        val bridgeSetupType: BridgeSetupType,
        val action: ConsentResult?,
        val isEmbedded: Boolean,
    ) : BridgeSetupStep()

    data class BridgeSetupIntro(val bridgeSetupType: BridgeSetupType) : BridgeSetupStep()

    /** action is null until the user picks the link or the next step; url goes with OPEN_LINK. */
    data class BridgeSetupInstallInstruction(
        val bridgeSetupType: BridgeSetupType,
        val action: LinkAction?,
        val url: String?,
    ) : BridgeSetupStep()

    data class BridgeSetupProvision(val bridgeSetupType: BridgeSetupType) : BridgeSetupStep()

    data class BridgeSetupScanDevices(
        val bridgeSetupType: BridgeSetupType,
        val errorType: BridgeErrorType?,
    ) : BridgeSetupStep()

    data class BridgeSetupChooseLock(
        val bridgeSetupType: BridgeSetupType,
        val errorType: BridgeErrorType?,
    ) : BridgeSetupStep()

    data class BridgeSetupRegister(
        val bridgeSetupType: BridgeSetupType,
        val errorType: BridgeErrorType?,
    ) : BridgeSetupStep()

    data class BridgeBluetoothTestSignal(val bridgeSetupType: BridgeSetupType) : BridgeSetupStep()

    /** action is null until the user picks how to recover from the error. */
    data class ErrorState(
        val bridgeSetupType: BridgeSetupType,
        val error: BridgeErrorType,
        val action: ErrorRecoveryAction?,
    ) : BridgeSetupStep()

    data class NoDeviceCoronadoGetHelp(val bridgeSetupType: BridgeSetupType) : BridgeSetupStep()

    data class OpenLink(val url: String) : BridgeSetupStep()

    data class Finish(val bridgeSetupType: BridgeSetupType) : BridgeSetupStep()

    /** The user asked to leave; step is the one sent when asking. */
    data class CancellationRequested(val step: BridgeSetupStep, val isConfirmed: Boolean) : BridgeSetupStep()

    data object Cancel : BridgeSetupStep()

    data object Canceled : BridgeSetupStep()
}
