package com.bradalia.luna.ui.setup

import android.app.Activity
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupActivity
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams
import com.bradalia.luna.ui.setup.common.deviceSetupAddOwners.DeviceSetupAddOwnersActivity
import com.bradalia.luna.ui.setup.lock.LockUpdateActivity
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity
import com.bradalia.luna.ui.setup.lock.handing.HandingLockActivity
import com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupActivity
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.RemoteFactoryResetActivity
import com.tallevo.device.core.model.DeviceId
import android.content.Intent
import io.reactivex.Maybe
import kotlinx.coroutines.rx2.rxSingle
import unnamed.AppFeatureRepository
import unnamed.AugustDeviceDataProvider
import unnamed.DeviceVendor
import unnamed.EnrollmentUseCase
import unnamed.HouseRepository
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ParsableBitArrayHolder
import unnamed.qxe

/**
 * Chains the lock setup screens one after another, as DoorbellSetupRouter does for doorbells:
 * registration, firmware update, handing, add owners, master code, integrated Wi-Fi, Matter and
 * the setup-complete screen. Each step emits the activity on top and the lock id; the marker
 * "exitDeviceSetup" in place of the id means leave setup, an empty result means setup ended.
 */
class SetupLockFlows(
    private val setupStep: ParsableBitArrayHolder,
    private val lockCapabilities: LockCapabilities,
    private val lockRepository: LockRepository,
    private val houseRepository: HouseRepository,
    private val appFeatureRepository: AppFeatureRepository,
    internal val deviceDataProvider: AugustDeviceDataProvider,
    internal val matterEnrollmentUseCase: EnrollmentUseCase,
    private val universalDeviceId: String?,
    private val onboardingType: Int,
    private val serialNumber: String?,
) {

    companion object {
        internal val logger: Logger4 = LoggerProvider.getLogger(SetupLockFlows::class.java)
        private const val EXIT_DEVICE_SETUP = "exitDeviceSetup"
    }

    private fun start(activity: Activity, intent: Intent) = qxe.a(activity).e(intent).firstElement()

    /** Registers a new lock, then runs the steps of [startSetupForLock] for it. */
    fun startSetup(activity: Activity): Maybe<Pair<Activity, String>> {
        setupStep.begin()
        return start(activity, SmartLockSetupActivity.createIntentWithOnboarding(activity, universalDeviceId, serialNumber, onboardingType))
            .flatMap { result ->
                // SmartLockSetupActivity: RESULT_OK carries the new lock id, 2004 the locks found for a
                // remote factory reset, 2003 an exit; anything else ends the flow.
                val lockId = result.a()?.getStringExtra("com.bradalia.lock_extras_key")
                when {
                    result.b() == Activity.RESULT_OK && lockId != null -> startSetupForLock(result.c(), lockId)
                    result.b() == 2004 -> {
                        val lockList = result.a()?.getStringArrayListExtra("lock_list") ?: arrayListOf()
                        val serial = result.a()?.getStringExtra("lock_serialNumber") ?: serialNumber
                        // RemoteFactoryResetActivity: 1 restarts setup, 2 opens the lock under "take_me_to_lock".
                        start(result.c(), RemoteFactoryResetActivity.createIntent(result.c(), serial, lockList))
                            .flatMap { reset ->
                                val resetLockId = reset.a()?.getStringExtra("take_me_to_lock")
                                when {
                                    reset.b() == 1 -> startSetup(reset.c())
                                    reset.b() == 2 && resetLockId != null -> Maybe.just(Pair(reset.c(), resetLockId))
                                    else -> Maybe.empty()
                                }
                            }
                    }
                    result.b() == 2003 -> Maybe.just(Pair(result.c(), EXIT_DEVICE_SETUP))
                    else -> {
                        setupStep.abort()
                        Maybe.empty()
                    }
                }
            }
    }

    /** The steps after registration, for a lock that is already registered. */
    fun startSetupForLock(activity: Activity, lockId: String): Maybe<Pair<Activity, String>> =
        startFirmwareUpdate(activity, lockId)

    private fun startFirmwareUpdate(activity: Activity, lockId: String): Maybe<Pair<Activity, String>> =
        start(activity, LockUpdateActivity.createIntent(activity, lockId))
            .flatMap {
                // LockUpdateActivity: RESULT_OK done, 5004 retry, 5003 cancelled.
                when (it.b()) {
                    Activity.RESULT_OK -> startHanding(it.c(), lockId)
                    5004 -> startFirmwareUpdate(it.c(), lockId)
                    else -> Maybe.just(Pair(it.c(), EXIT_DEVICE_SETUP))
                }
            }

    private fun startHanding(activity: Activity, lockId: String): Maybe<Pair<Activity, String>> {
        // Only a lock that calibrates its position gets the handing screens.
        if (lockCapabilities.calibrationType == null) return startAddOwners(activity, lockId)
        return start(activity, HandingLockActivity.createIntent(activity, lockId, false))
            .flatMap { startAddOwners(it.c(), lockId) }
    }

    private fun startAddOwners(activity: Activity, lockId: String): Maybe<Pair<Activity, String>> {
        // As for doorbells, legacy guest management version 2 offers to add owners.
        if (AppFeaturesModel.legacyGuestManagementVersion() != 2) return startMasterCode(activity, lockId)
        return start(activity, DeviceSetupAddOwnersActivity.createLockIntent(activity, lockId))
            .flatMap { startMasterCode(it.c(), lockId) }
    }

    private fun startMasterCode(activity: Activity, lockId: String): Maybe<Pair<Activity, String>> {
        // A master code is set on locks with a keypad of their own.
        if (!lockCapabilities.integratedKeypad) return startIntegratedWifi(activity, lockId)
        return start(activity, MasterCodeSetupActivity.createIntent(activity, lockId))
            .flatMap { startIntegratedWifi(it.c(), lockId) }
    }

    private fun startIntegratedWifi(activity: Activity, lockId: String): Maybe<Pair<Activity, String>> {
        if (!lockCapabilities.hasIntegratedWiFi) return startMatterSetup(activity, lockId)
        return LockSetupFlow(activity, lockId, null, serialOf(lockId), false)
            .startIntegratedWifiSetup()
            .flatMap { startMatterSetup(it.first, lockId) }
    }

    private fun startMatterSetup(activity: Activity, lockId: String): Maybe<Pair<Activity, String>> {
        val deviceId = DeviceId.forLock(lockId)
        return rxSingle { matterEnrollmentUseCase.isEnrollmentSupported(deviceId) && !matterEnrolledCheck(deviceId) }
            .flatMapMaybe { offerMatter ->
                if (!offerMatter) return@flatMapMaybe startSetupComplete(activity, lockId)
                val params = MatterSetupFlowParams(DeviceVendor.fromDeviceSerial(serialOf(lockId)), MatterSetupFlowParams.Origin.DeviceSetup)
                start(activity, MatterSetupActivity.newIntent(activity, deviceId, params))
                    .flatMap { startSetupComplete(it.c(), lockId) }
            }
    }

    private fun startSetupComplete(activity: Activity, lockId: String): Maybe<Pair<Activity, String>> {
        setupStep.finish()
        val houseId = lockRepository.getLock(lockId)?.houseID
            ?: return Maybe.just(Pair(activity, lockId))
        return start(activity, LockSetupCompleteActivity.createIntent(activity, serialOf(lockId), lockId, houseId))
            .map { Pair(it.c(), lockId) }
    }

    private fun serialOf(lockId: String): String = serialNumber ?: lockRepository.getLock(lockId)?.serial.orEmpty()
}
