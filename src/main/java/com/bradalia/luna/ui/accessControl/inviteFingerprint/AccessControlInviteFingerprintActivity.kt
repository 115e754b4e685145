/*
 * Runs the fingerprint-invite setup flow as an Activity and reports how it ended to the caller.
 * Callers build the launch Intent with createIntent. onCreate reads the same four extras back and
 * passes them to a Compose nav host. Each of the nav host's five outcome callbacks becomes an
 * InviteFingerprintResult, is set as the activity result and finishes the screen. Only a
 * registered fingerprint returns RESULT_OK; skip, quit, schedule change and cancellation all
 * return RESULT_CANCELED.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.tallevo.device.core.model.DeviceId

import unnamed.CompatUtils

class AccessControlInviteFingerprintActivity : BaseActivity() {

    companion object {
        /**
         * These keys are shared by createIntent and onCreate, so a key renamed on only one side
         * leaves onCreate without its extra.
         */
        private const val LOCK_ID_PARAM_KEY = "lockId"
        private const val HOUSE_ID_PARAM_KEY = "houseId"
        private const val USER_SELECTION_PARAM_KEY = "userSelection"
        private const val FLOW_PARAMS_KEY = "flowParams"

        fun createIntent(
            context: Context,
            lockId: DeviceId,
            houseId: String,
            userSelection: UserSelection,
            flowParams: InviteFingerprintFlowParams,
        ): Intent {
            // onCreate reads lockId, userSelection and flowParams back as parcelables of these
            // same classes, so each must stay Parcelable.
            return Intent(context, AccessControlInviteFingerprintActivity::class.java)
                .putExtra(LOCK_ID_PARAM_KEY, lockId)
                .putExtra(HOUSE_ID_PARAM_KEY, houseId)
                .putExtra(USER_SELECTION_PARAM_KEY, userSelection)
                .putExtra(FLOW_PARAMS_KEY, flowParams)
        }
    }

    /**
     * Since four outcomes share RESULT_CANCELED, the caller can tell them apart only by the status
     * that createActivityResult packs into the result.
     */
    private fun setResultAndFinish(resultCode: Int, status: InviteFingerprintResult) {
        setResult(resultCode, createActivityResult(status))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val lockId: DeviceId = CompatUtils.getParcelableIntentExtraOrThrow(intent, LOCK_ID_PARAM_KEY, DeviceId::class.java)
        // A missing house id fails here with IllegalStateException rather than starting the flow
        // without one.
        val houseId = intent.getStringExtra(HOUSE_ID_PARAM_KEY) ?: throw IllegalStateException("house id should not be null")
        val userSelection: UserSelection = CompatUtils.getParcelableIntentExtraOrThrow(intent, USER_SELECTION_PARAM_KEY, UserSelection::class.java)
        val flowParams: InviteFingerprintFlowParams = CompatUtils.getParcelableIntentExtraOrThrow(intent, FLOW_PARAMS_KEY, InviteFingerprintFlowParams::class.java)

        // The activity itself is passed as savedStateRegistryOwner to the nav host.
        this@AccessControlInviteFingerprintActivity.setComposeContent {
            AccessControlInviteFingerprintNavHost(
                lockId = lockId,
                houseId = houseId,
                userSelection = userSelection,
                flowParams = flowParams,
                savedStateRegistryOwner = this@AccessControlInviteFingerprintActivity,
                onSkipSetup = {
                    setResultAndFinish(RESULT_CANCELED, InviteFingerprintResult.SkipSetup)
                },
                onQuitSetup = {
                    setResultAndFinish(RESULT_CANCELED, InviteFingerprintResult.QuitSetup)
                },
                onChangeSchedule = {
                    setResultAndFinish(RESULT_CANCELED, InviteFingerprintResult.ChangeSchedule(it))
                },
                onSuccess = {
                    setResultAndFinish(RESULT_OK, InviteFingerprintResult.FingerprintRegistered(it))
                },
                onCanceled = {
                    setResultAndFinish(RESULT_CANCELED, InviteFingerprintResult.RegistrationCanceled)
                },
            )
        }
    }
}
