/*
 * Runs a doorbell setup wizard as one RxJava Maybe chain. Each step passes an intent to
 * qxe.a(...).e(...) and takes firstElement(). A when on it.b() then picks the next step, so
 * screens advance or loop back inside the chain and no separate state variable is kept. The public
 * entry points are startMarsSetup and setupRouterForNoDoorbell. The shared setupStep is begun
 * before most intro screens, aborted on their fallback exits and finished on the missing-doorbell
 * screen. onboardingType, a feature flag and the doorbell devices found choose between the
 * sync-lock, new-doorbell and blue-screen branches.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.bradalia.luna.ui.setup.InstallationInstructionActivity
import com.bradalia.luna.ui.setup.common.deviceSetupAddOwners.DeviceSetupAddOwnersActivity
import com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity
import com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity
import com.bradalia.luna.ui.setup.setupSteps.SetupStepIntroActivity
import com.bradalia.luna.ui.setup.setupSteps.SetupStepType
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView
import com.bradalia.luna.utils.InstallInstructionsType
import io.reactivex.Maybe

/**
 * activity serves the steps that take no activity argument: the new-doorbell intro and the home
 * navigation. Every other step uses the activity returned with the previous result. serialNumber
 * may be null and is handed as is to the scan or bundled-accessory prompt.
 */
class DoorbellSetupRouter(
    private val activity: Activity,
    private val setupStep: ParsableBitArrayHolder,
    private val onboardingType: Int,
    private val doorbellRepository: DoorbellRepository,
    private val serialNumber: String?,
) {

    companion object {
        private val logger: Logger4 = LoggerProvider.k(DoorbellSetupRouter::class.java)

        /**
         * Key read from the Mars setup result data in startMarsSetup. When the value is missing,
         * the flow goes back to the missing-doorbell screen.
         */
        private const val EXTRA_DOORBELL_ID = "com.bradalia.luna.extras.doorbell"
    }

    /**
     * Called once install instructions are done. onboardingType 223 goes through the scan or
     * bundled-accessory check first, and any other value goes straight to the new-doorbell intro.
     */
    private fun routeByOnboardingType(activity: Activity, doorbellId: String): Maybe<Activity> {
        return if (onboardingType == 223) {
            startSetupWithSyncCheck(activity, doorbellId, onboardingType)
        } else {
            startNewDoorbellSetup(doorbellId)
        }
    }

    private fun startSetupWithSyncCheck(
        activity: Activity,
        doorbellId: String,
        onboardingType: Int,
    ): Maybe<Activity> {
        // Decide barcode scanning vs pre-bundled hookup
        return if (onboardingType == 223) {
            // The inner Maybe must emit for flatMap to reach startNewDoorbellSetup. If it
            // completes empty, the whole chain completes without showing the new-doorbell intro.
            val routerSetup = SetupFlowRouter(
                228,
                null,
                doorbellId
            )
            if (AugustUtils.isQrSetupUnavailable()) {
                routerSetup.promptBundledAccessory(
                    activity,
                    false,
                    doorbellId,
                    serialNumber
                ).flatMap { startNewDoorbellSetup(doorbellId) }
            } else {
                routerSetup.startBarcodeScan(activity, serialNumber)
                    .flatMap { startNewDoorbellSetup(doorbellId) }
            }
        } else {
            startNewDoorbellSetup(doorbellId)
        }
    }

    private fun startInstallInstructions(activity: Activity, doorbellId: String): Maybe<Activity> {
        return qxe.a(activity)
            .e(
                InstallationInstructionActivity.createIntent(
                    activity,
                    InstallInstructionsType.DoorbellInstallInstructions,
                    onboardingType
                )
            )
            .firstElement()
            .flatMap {
                // 111 shows the installation webview first, and 112 skips it. Any other value
                // emits the current activity, which ends the chain at this point.
                when (it.b()) {
                    111 -> {
                        handleInstallInstructionResult(
                            it.c(),
                            doorbellId
                        )
                    }

                    112 -> {
                        routeByOnboardingType(it.c(), doorbellId)
                    }

                    else -> Maybe.just(it.c())
                }
            }
    }

    private fun handleInstallInstructionResult(
        activity: Activity,
        doorbellId: String,
    ): Maybe<Activity> {
        // The webview's result is never checked: whatever it returns, routing goes on by
        // onboardingType.
        return qxe.a(activity)
            .e(DeviceInstallationWebviewActivity.createIntent(activity, onboardingType))
            .firstElement()
            .flatMap { routeByOnboardingType(it.c(), doorbellId) }
    }

    private fun startSyncLockIntro(activity: Activity, doorbellId: String): Maybe<Activity> {
        // Only the fallback branch below calls abort(). After OK or CANCELED the step stays begun
        // while the flow moves on.
        setupStep.begin()
        return qxe
            .a(activity)
            .e(
                SetupStepIntroActivity.createIntroIntent(
                    activity,
                    activity.getString(R.string.intro_set_up_sync_lock_and_doorbell_title),
                    activity.getString(R.string.intro_set_up_sync_lock_and_doorbell_body),
                    true,
                    activity.getString(R.string.intro_universal_button_text_continue),
                    false,
                    SetupStepType.SetupStepTypeBlueScreen
                )
            )
            .firstElement()
            .flatMap {
                when (it.b()) {
                    Activity.RESULT_OK -> startSyncLockAndDoorbell(it.c(), doorbellId)

                    // Cancelling skips the sync-lock screen, but setup still goes on through the
                    // scan check.
                    Activity.RESULT_CANCELED ->
                        startSetupWithSyncCheck(it.c(), doorbellId, onboardingType)

                    else -> {
                        setupStep.abort()
                        startBlueScreenIntro(it.c(), doorbellId)
                    }
                }
            }
    }

    private fun startSyncLockAndDoorbell(activity: Activity, doorbellId: String): Maybe<Activity> {
        return qxe.a(activity)
            .e(SyncLockAndDoorbellActivity.createIntent(activity, doorbellId))
            .firstElement()
            .flatMap {
                when (it.b()) {
                    // OK and CANCELED both continue. Only other result values abort, and they
                    // return to the sync intro, which calls begin() again.
                    Activity.RESULT_OK, Activity.RESULT_CANCELED ->
                        startSetupWithSyncCheck(it.c(), doorbellId, onboardingType)

                    else -> {
                        setupStep.abort()
                        startSyncLockIntro(it.c(), doorbellId)
                    }
                }
            }
    }

    private fun startDoorbellSetupFlow(activity: Activity, doorbellId: String): Maybe<Activity> {
        // All three conditions must hold for the sync-lock intro. Example: onboardingType 223 with
        // a doorbell present but the flag off falls to the else branch. Since 223 is not 221, it
        // shows the blue-screen intro. With 221, the first check already fails, so the
        // new-doorbell intro opens.
        return if (
            // First commit: Functions.current(), one of Rx's Functions predicates; every doorbell counts
            // ("at least one doorbell device"), so it is the always-true one.
            ChooseFlagshipDeviceView.devicesOfType(AugDeviceType.DOORBELL, io.reactivex.functions.Predicate { true }).isNotEmpty() &&
            onboardingType == 223 &&
            shouldPromptSyncToLock()
        ) {
            startSyncLockIntro(activity, doorbellId)
        } else {
            if (onboardingType == 221) {
                startNewDoorbellSetup(doorbellId)
            } else {
                startBlueScreenIntro(activity, doorbellId)
            }
        }
    }

    /**
     * This method takes no activity argument, so the intro starts from the constructor's activity
     * whichever screen came before.
     */
    private fun startNewDoorbellSetup(doorbellId: String): Maybe<Activity> {
        setupStep.begin()
        return qxe
            .a(activity)
            .e(
                SetupStepIntroActivity.createIntroIntent(
                    activity,
                    activity.getString(R.string.intro_ring_setup_title),
                    activity.getString(R.string.intro_ring_setup_title),
                    false,
                    activity.getString(R.string.intro_ring_setup_button_text),
                    true,
                    SetupStepType.SetupStepTypeBlueScreen
                )
            )
            .firstElement()
            .flatMap { startBlueScreenDoorbell(doorbellId, it) }
    }

    private fun startBlueScreenDoorbell(
        doorbellId: String,
        activityResult: qxe.Result<Activity>,
    ): Maybe<Activity> {
        // Only OK goes on to the doorbell's home. Anything else aborts the step and returns
        // Maybe.empty().
        return when (activityResult.b()) {
            Activity.RESULT_OK -> openDoorbellHome(doorbellId)
            else -> {
                setupStep.abort()
                Maybe.empty()
            }
        }
    }

    private fun openDoorbellHome(doorbellId: String): Maybe<Activity> {
        // If the doorbell is found, its house-only task stack opens, and a null houseID throws. If
        // it is not found, the keychain intent starts with an empty Bundle. Either way the
        // returned Maybe completes empty and ends the chain.
        doorbellRepository.getDoorbell(doorbellId)?.let { doorbell ->
            HouseNavigator.createHouseOnlyTaskStack(activity, doorbell.houseID!!).startActivities()
        } ?: ContextCompat.startActivity(activity, HouseNavigator.createKeychainIntent(activity), Bundle())
        return Maybe.empty()
    }

    private fun startBlueScreenIntro(activity: Activity, doorbellId: String): Maybe<Activity> {
        setupStep.begin()
        return qxe
            .a(activity)
            .e(
                SetupStepIntroActivity.createIntroIntent(
                    activity,
                    activity.getString(R.string.intro_doorbell_setup_title),
                    activity.getString(R.string.intro_doorbell_setup_body),
                    false,
                    activity.getString(R.string.intro_universal_button_text_continue),
                    false,
                    SetupStepType.SetupStepTypeBlueScreen
                )
            )
            .firstElement()
            .flatMap {
                when (it.b()) {
                    // A non-OK exit aborts this step and then goes to the missing-doorbell screen,
                    // whose finish() call comes after the abort.
                    Activity.RESULT_OK -> startInstallInstructions(it.c(), doorbellId)
                    else -> {
                        setupStep.abort()
                        setupRouterForNoDoorbell()
                    }
                }
            }
    }

    /**
     * Builds the Mars setup intent with onboardingType. It is rebuilt each time startMarsSetup
     * runs, including retries.
     */
    private fun start_marsSetupActivity(activity: Activity): Intent {
        return MarsSetupActivity.buildIntent(activity, onboardingType)
    }

    private fun startAddOwners(activity: Activity, doorbellId: String): Maybe<Activity> {
        return qxe.a(activity)
            .e(DeviceSetupAddOwnersActivity.createDoorbellIntent(doorbellId, activity))
            .firstElement()
            .flatMap { handleSetupAddOwnersResult(doorbellId, it) }
    }

    private fun handleSetupAddOwnersResult(
        doorbellId: String,
        activityResult: qxe.Result<Activity>,
    ): Maybe<Activity> {
        // Only OK goes on into the setup flow. Any other result leads to the missing-doorbell
        // screen rather than ending the chain.
        return when (activityResult.b()) {
            Activity.RESULT_OK -> startDoorbellSetupFlow(activityResult.c(), doorbellId)
            else -> setupRouterForNoDoorbell()
        }
    }

    fun setupRouterForNoDoorbell(): Maybe<Activity> {
        // finish() runs before the screen shows. So a non-OK exit, which emits the activity and
        // ends the chain, still leaves the step finished. OK restarts Mars setup.
        setupStep.finish()
        return qxe
            .a(activity)
            .e(
                SetupStepIntroActivity.createIntroIntent(
                    activity,
                    activity.getString(R.string.intro_doorbell_missing_title),
                    activity.getString(R.string.intro_doorbell_missing_body),
                    false,
                    activity.getString(R.string.intro_universal_button_text_continue),
                    false,
                    SetupStepType.SetupStepTypeBlueScreen
                )
            )
            .firstElement()
            .flatMap {
                when (it.b()) {
                    Activity.RESULT_OK -> startMarsSetup(it.c())
                    else -> Maybe.just(it.c())
                }
            }
    }

    /**
     * Example: RESULT_OK with id "d1", guest management version 1 and onboardingType 221 goes to
     * startDoorbellSetupFlow and takes its 221 branch. That shows the new-doorbell intro, and OK
     * there opens the doorbell's home and completes empty.
     */
    fun startMarsSetup(activity: Activity): Maybe<Activity> {
        return qxe.a(activity)
            .e(start_marsSetupActivity(activity))
            .firstElement()
            .flatMap {
                when (it.b()) {
                    Activity.RESULT_OK -> {
                        val doorbellId = it.a()?.getStringExtra(EXTRA_DOORBELL_ID)
                        if (doorbellId != null) {
                            // Version 2 adds owners before the setup flow starts. Any other
                            // version goes straight to the flow.
                            if (AppFeaturesModel.legacyGuestManagementVersion() == 2) {
                                startAddOwners(it.c(), doorbellId)
                            } else {
                                startDoorbellSetupFlow(it.c(), doorbellId)
                            }
                        } else {
                            logger.f("Should not come here if DoorbellId is not present.")
                            setupRouterForNoDoorbell()
                        }
                    }

                    // 2002 starts Mars setup again from the returned activity. Any other value
                    // goes to the missing-doorbell screen.
                    2002 -> startMarsSetup(it.c())

                    else -> setupRouterForNoDoorbell()
                }
            }
    }

    private fun shouldPromptSyncToLock(): Boolean = AppFeaturesModel.shouldPromptSyncToLock()
}
