/*
 * Turns the current step of a keypad setup StepNode into the Intent that opens that step's screen.
 * getIntent switches on the step type and makes an analytics call for most steps. It passes the
 * step's provider, the setup resources and, where needed, capabilities to the target activity's
 * factory. Only the fingerprint step reads shared state: it blocks on the access-control
 * repository to choose between the invite-fingerprint flow and the plain scanner.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.setupFlows

import android.content.Context
import android.content.Intent
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.User
import com.bradalia.luna.model.userId
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintActivity
import com.bradalia.luna.ui.accessControl.inviteFingerprint.InviteFingerprintFlowParams
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.bradalia.luna.ui.setup.InstallationInstructionActivity
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.KeypadConnectToLockActivity
import com.bradalia.luna.ui.setup.pandoraSetup.fingerPrintScanner.FingerPrintScannerActivity
import com.bradalia.luna.ui.setup.pandoraSetup.installInstructions.PandoraInstallInstructionsActivity
import com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.KeypadScannerActivity
import com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadUpdateActivity
import com.bradalia.luna.ui.setup.pandoraSetup.permission.NearbyDevicesPermissionRequestActivity
import com.bradalia.luna.ui.setup.pandoraSetup.setupComplete.KeypadSetupCompleteActivity
import com.bradalia.luna.ui.setup.setupLock.StepNode
import com.bradalia.luna.ui.setup.setupSteps.EntryCodeSetupActivity
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.runBlocking
import unnamed.AccessControlRepository
import unnamed.AnalyticsEvent2
import unnamed.AppComponent
import unnamed.AugustUtils

object KeypadStepIntentProvider {

    /**
     * The repository is resolved from the app component on first use, which only the fingerprint
     * step triggers.
     */
    private val repository: AccessControlRepository by lazy { AppComponent.getInstance().accessControlRepository() }

    /**
     * Each call maps exactly one step; an unmatched step type, including
     * InitialStepBackButtonAction, falls through to a plain InstallationInstructionActivity
     * intent.
     */
    fun getIntent(
        stepNode: StepNode,
        context: Context,
        setupResourcesResponse: SetupResourcesResponse,
        capabilities: CapabilitiesInput?,
    ): Intent =
        when (val current = stepNode.current) {
            is KeypadSetupSteps.LocationPermissionsStep -> {
                // applyCapabilities gets the event constant with capabilities, which may be null;
                // this call comes first in six of the eight branches.
                AugustUtils.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_LOCATION_PERMISSIONS_LAUNCHED, capabilities)
                NearbyDevicesPermissionRequestActivity.createIntent(context, setupResourcesResponse, capabilities)
            }
            is KeypadSetupSteps.KeypadScanningStep -> {
                AugustUtils.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_SCANNING_STARTED, capabilities)
                // With null capabilities the serial number passed on is simply null.
                KeypadScannerActivity.createIntent(context, capabilities?.serialNumber, setupResourcesResponse)
            }
            is KeypadSetupSteps.KeypadOTAStep -> {
                AugustUtils.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_UPDATE_LAUNCHED, capabilities)
                // lockId and userId come from the provider, which is also passed whole, while the
                // serial number comes from capabilities.
                current.let { otaStep ->
                    KeypadUpdateActivity.createIntentWithSetupData(
                        context,
                        otaStep.provider.lockId,
                        capabilities?.serialNumber,
                        otaStep.provider.userId,
                        true,
                        otaStep.provider,
                        setupResourcesResponse,
                    )
                }
            }

            is KeypadSetupSteps.FingerPrintScannerStep -> {
                AugustUtils.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_FINGERPRINT_SCREEN_LAUNCHED, capabilities)
                // runBlocking holds the calling thread until the repository's suspend call
                // returns, so building the intent waits on that lookup.
                val isAccessControlEnabled = runBlocking { repository.isAccessControlEnabled() }
                if (isAccessControlEnabled) {
                    // lockId here and houseId below must be set: a null throws
                    // IllegalStateException with the given message. The DeviceId built from the
                    // lock id also names the keypad in the SpecifiedUser selection for the current
                    // user.
                    val keypadId = DeviceId.forLock(checkNotNull(current.provider.lockId) { "lockID is null" })
                    AccessControlInviteFingerprintActivity.createIntent(
                        context,
                        keypadId,
                        checkNotNull(current.provider.houseId) { "houseID is null" },
                        UserSelection.SpecifiedUser(
                            keypadId,
                            User.currentUser().userId,
                        ),
                        InviteFingerprintFlowParams(InviteFingerprintFlowParams.FlowOrigin.KeypadSetup),
                    )
                } else {
                    // With access control off, a missing user ID becomes an empty string rather
                    // than a failure, unlike the checkNotNull path above.
                    FingerPrintScannerActivity.createIntent(
                        context,
                        User.currentUser().userID.orEmpty(),
                        setupResourcesResponse,
                        current.provider,
                        true,
                        capabilities,
                    )
                }
            }
            is KeypadSetupSteps.ConnectToLockStep -> {
                AugustUtils.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_CONNECT_TO_LOCK_LAUNCHED, capabilities)
                // This screen takes only the provider and setup resources, not capabilities.
                KeypadConnectToLockActivity.createIntent(context, current.provider, setupResourcesResponse)
            }

            is KeypadSetupSteps.EntryCodeSetupStep ->
                EntryCodeSetupActivity.createIntentFromProvider(context, current.provider)

            is KeypadSetupSteps.InstallInstructionsStep -> {
                // Unlike the entry-code and completion steps, this branch makes the analytics call
                // before building its intent.
                AugustUtils.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_INSTALLATION_INSTRUCTIONS_LAUNCHED, capabilities)
                PandoraInstallInstructionsActivity.createIntent(context, true, current.provider, setupResourcesResponse)
            }
            is KeypadSetupSteps.KeypadSetupCompleted ->
                KeypadSetupCompleteActivity.createIntent(context, setupResourcesResponse, current.provider)

            else ->
                Intent(context, InstallationInstructionActivity::class.java)
        }
}
