/*
 * Backs the lock policy settings screens for one lock. On creation it loads the lock and its
 * policy once, then spreads the values across per-setting LiveData, a battery-notification
 * StateFlow and a stored activation pulse length, falling back to fixed defaults when the policy
 * request fails. Writes go the other way: the single-purpose setters all funnel into
 * updateLockPolicy, which posts the server's answer to one shared policy LiveData. Battery toggles
 * take a separate path that reports through a one-shot event channel and patches the StateFlow on
 * success. Entry code management is a side query over a list of lock ids.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import unnamed.LockRepository
import unnamed.LockPolicyRepository
import unnamed.IoPulseSetting
import unnamed.asNetworkException

class LockPolicyViewModel(
    private val lockId: String?,
    private val dispatcher: CoroutineDispatcher,
    private val lockPolicyRepository: LockPolicyRepository,
    private val lockRepository: LockRepository,
    private val guestManagementUtils: GuestManagementUtils
) : ViewModel() {
    /**
     * Set once by init, either from the policy or to true when the policy request fails; the
     * setters below do not repost it.
     */
    private val hideEntryCodesLiveData = MutableLiveData<Result<Boolean>>()

    fun observeHideEntryCodes(): LiveData<Result<Boolean>> {
        return hideEntryCodesLiveData
    }

    /**
     * Set once by init, either from the policy or to true when the policy request fails.
     */
    private val secureRemoteAccessLiveData = MutableLiveData<Result<Boolean>>()

    fun observeSecureRemoteAccess(): LiveData<Result<Boolean>> {
        return secureRemoteAccessLiveData
    }

    /**
     * Set once by init, either from relatchTimerSec or to 5 when the policy request fails.
     */
    private val relatchTimerLiveData = MutableLiveData<Result<Int>>()

    fun observeRelatchTimer(): LiveData<Result<Int>> {
        return relatchTimerLiveData
    }

    private val unlatchStatusLiveData = MutableLiveData<Result<Int?>>()

    /**
     * The latch-pull (unlatch) time row's state: Success once the lock's policy request has
     * answered (the row then reads the time from the lock over BLE), carrying the last latch pull
     * time the lock confirmed through [setLatchPullTime] (null before one).
     */
    fun getUnlatchStatus(): LiveData<Result<Int?>> {
        return unlatchStatusLiveData
    }

    /** Keeps the latch pull time the lock confirmed over BLE (LockSettingsActivityJ). */
    fun setLatchPullTime(seconds: Int) {
        unlatchStatusLiveData.postValue(Result.Success(seconds))
    }

    /**
     * Shared by every updateLockPolicy call, so each setter's result overwrites the previous one
     * here.
     */
    private val policyLiveData = MutableLiveData<Result<LockPolicyResponse>>()
    /**
     * Filled by init, either from the policy or from the IO_PULSE_DEFAULT length on failure.
     */
    private var activationPulseLength: Int? = null
    private val entryCodeManagementLiveData = MutableLiveData<Result<Map<String, Boolean>>>()
    fun observeEntryCodeManagement(): LiveData<Result<Map<String, Boolean>>> {
        return entryCodeManagementLiveData
    }


    /**
     * Both are set by init from the policy, or to false when the request fails.
     */
    private val vacationModeLiveData = MutableLiveData<Result<Boolean>>()
    private val privacyModeLiveData = MutableLiveData<Result<Boolean>>()

    sealed class UpdateState {
        data object Updated : UpdateState()
        data class FailedToUpdate(val cause: Cause) : UpdateState()
        enum class Cause {
            NETWORK,
            UNKNOWN
        }
    }

    enum class BatterySwitch {
        EMAIL,
        PUSH,
        TEXT,
    }

    /**
     * Email and push are plain booleans because init maps a missing policy value to false, while
     * text keeps the policy's null as it is.
     */
    data class BatteryNotificationState(
        val email: Boolean,
        val push: Boolean,
        val text: Boolean?,
    )

    private val batteryStateFlow = MutableStateFlow(BatteryNotificationState(false, false, null))

    private val batteryState: StateFlow<BatteryNotificationState> = batteryStateFlow.asStateFlow()
    /**
     * A rendezvous channel, so send suspends until a collector of observeUpdateEvents takes the
     * event; receiveAsFlow hands each event to only one collector.
     */
    private val updateEvents: Channel<UpdateState> = Channel()


    companion object {
        private val LOGGER = LoggerFactory.getLogger(LockPolicyViewModel::class.java)
    }

    /**
     * Builds a map from each manageable lock id to whether credential management is allowed for
     * that lock. A null entryCodeManagementEnabled counts as enabled. For example, {A: true, B:
     * null, C: false} yields keys A and B, while C is dropped. An empty result is still posted as
     * Success.
     */
    fun fetchEntryCodeManagementEnabledLock(lockIds: ArrayList<String>) {
        viewModelScope.launch(dispatcher) {
            val remoteLockList = lockPolicyRepository.getManageableListOfLocks(lockIds)
            val locks = HashMap<String, Boolean>()
            remoteLockList.entries.forEach {
                // Locks whose policy explicitly disables entry code management are left out
                if (it.value.entryCodeManagementEnabled != false) {
                    locks[it.key] = guestManagementUtils.isCredentialManagementAllowed(DeviceId.forLock(it.key))
                }
            }

            entryCodeManagementLiveData.postValue(Result.Success(locks))
        }
    }

    fun observeUpdateEvents(): Flow<UpdateState> {
        return updateEvents.receiveAsFlow()
    }

    fun observeBatteryState(): StateFlow<BatteryNotificationState> {
        return batteryState
    }

    /**
     * If loadLockById finds no lock (for example when lockId is null and the repository returns
     * null), the coroutine stops early and none of the LiveData or the battery state receives a
     * value, the unlatch row included.
     */
    init {
        viewModelScope.launch(dispatcher) {
            val lock: Lock = lockRepository.loadLockById(lockId) ?: return@launch
            when (val lockPolicy = lockPolicyRepository.getLockPolicy(lock.getID())) {
                is Result.Success -> {
                    hideEntryCodesLiveData.postValue(Result.Success(lockPolicy.value.hideEntryCodes))
                    secureRemoteAccessLiveData.postValue(Result.Success(lockPolicy.value.secureRemoteAccess))
                    relatchTimerLiveData.postValue(Result.Success(lockPolicy.value.relatchTimerSec))
                    activationPulseLength = lockPolicy.value.activationPulseLength
                    vacationModeLiveData.postValue(Result.Success(lockPolicy.value.vacationMode))
                    privacyModeLiveData.postValue(Result.Success(lockPolicy.value.privacyMode))
                    batteryStateFlow.value = BatteryNotificationState(
                        lockPolicy.value.batteryEmail ?: false,
                        lockPolicy.value.batteryPush ?: false,
                        lockPolicy.value.batteryText
                    )
                }

                is Result.Failure -> {
                    hideEntryCodesLiveData.postValue(Result.Success(true))
                    secureRemoteAccessLiveData.postValue(Result.Success(true))
                    relatchTimerLiveData.postValue(Result.Success(5))
                    activationPulseLength = IoPulseSetting.IO_PULSE_DEFAULT.length
                    vacationModeLiveData.postValue(Result.Success(false))
                    privacyModeLiveData.postValue(Result.Success(false))
                }
            }
            // The latch pull time is the lock's own parameter, not a policy field: its row opens
            // whichever way the policy request ended.
            unlatchStatusLiveData.postValue(Result.Success(null))
        }
    }

    /**
     * Sends only the three battery fields, passing null for every other policy field. A null
     * lockId returns a Failure without calling the repository, and any exception from the
     * repository call is turned into a Failure instead of propagating.
     */
    private suspend fun updateBatterySettings(
        email: Boolean?,
        push: Boolean?,
        text: Boolean?,
    ): Result<LockPolicyResponse> {
        val id = this@LockPolicyViewModel.lockId ?: return Result.Failure(Exception("lockId is null"))
        return try {
            val result = lockPolicyRepository.updateLockPolicy(
                lockId = id,
                hideEntryCodes = null,
                secureRemoteAccess = null,
                latchTime = null,
                activationPulseLength = null,
                vacationMode = null,
                privacyMode = null,
                batteryEmail = email,
                batteryPush = push,
                batteryText = text
            )

            Result.Success(result)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    /**
     * Only the toggled channel gets a non-null value. For example, PUSH with isChecked true sends
     * (null, true, null), and on success the copy keeps the current email and text but sets push
     * to true. This runs on viewModelScope's default dispatcher rather than the injected one.
     */
    fun updateBatterySwitch(type: BatterySwitch, isChecked: Boolean) {
        viewModelScope.launch {
            val emailParam = if (type == BatterySwitch.EMAIL) isChecked else null
            val pushParam = if (type == BatterySwitch.PUSH) isChecked else null
            val textParam = if (type == BatterySwitch.TEXT) isChecked else null
            when (val result = updateBatterySettings(emailParam, pushParam, textParam)) {
                is Result.Success -> {
                    // Because the channel is rendezvous, the StateFlow patch below waits until a
                    // collector has received this event.
                    updateEvents.send(UpdateState.Updated)
                    batteryStateFlow.value = batteryStateFlow.value.let {
                        it.copy(
                            email = emailParam ?: it.email,
                            push = pushParam ?: it.push,
                            text = textParam ?: it.text
                        )
                    }
                }

                is Result.Failure -> {
                    updateEvents.send(UpdateState.FailedToUpdate(
                        if (result.error.asNetworkException() != null) {
                            UpdateState.Cause.NETWORK
                        } else {
                            UpdateState.Cause.UNKNOWN
                        }
                    ))
                    LOGGER.error("Failed to update battery switch: ${result.error}")
                }
            }
        }
    }

    fun setHideEntryCodes(hideEntryCodes: Boolean) {
        updateLockPolicy(
            hideEntryCodes = hideEntryCodes,
            secureRemoteAccess = null,
            relatchTime = null,
            activationPulse = null,
            vacationMode = null,
            privacyMode = null
        )
    }

    fun setSecureAccessAndHideEntryCodes(secureRemoteAccess: Boolean, hideEntryCodes: Boolean) {
        updateLockPolicy(
            secureRemoteAccess = secureRemoteAccess, hideEntryCodes = hideEntryCodes,
            relatchTime = null, activationPulse = null,
            vacationMode = null, privacyMode = null
        )
    }

    fun setRelatchTime(latchTime: Int) {
        updateLockPolicy(
            relatchTime = latchTime, secureRemoteAccess = null,
            hideEntryCodes = null, activationPulse = null,
            vacationMode = null, privacyMode = null
        )
    }

    /**
     * Launches the update and at once returns the shared policyLiveData, which may still hold an
     * earlier result until this request posts. A null lockId makes the let yield null, so a
     * Failure with "Unable to get policy" is posted. Exceptions are logged and posted as Failure.
     * None of the per-setting LiveData above is refreshed here.
     */
    fun updateLockPolicy(
        secureRemoteAccess: Boolean?, hideEntryCodes: Boolean?,
        relatchTime: Int?, activationPulse: Int?, vacationMode: Boolean?,
        privacyMode: Boolean?
    ): LiveData<Result<LockPolicyResponse>> {
        viewModelScope.launch(dispatcher) {
            try {
                val policyResponse = lockId?.let {
                    lockPolicyRepository.updateLockPolicy(
                        lockId = lockId,
                        secureRemoteAccess = secureRemoteAccess,
                        hideEntryCodes = hideEntryCodes,
                        latchTime = relatchTime,
                        activationPulseLength = activationPulse,
                        vacationMode = vacationMode,
                        privacyMode = privacyMode
                    )
                }

                if (policyResponse != null) {
                    policyLiveData.postValue(Result.Success(policyResponse))
                } else {
                    LOGGER.error("Unable to get Lock Policy for ${lockId}")
                    policyLiveData.postValue(Result.Failure(Exception("Unable to get policy")))
                }

            } catch (e: Exception) {
                LOGGER.error("#UPDATEERROR: $e")
                policyLiveData.postValue(Result.Failure(e))
            }
        }
        return policyLiveData
    }

    /**
     * The privateMode argument is sent as the policy's privacyMode field.
     */
    fun setVacationAndPrivacyMode(vacationMode: Boolean, privateMode: Boolean) {
        updateLockPolicy(
            vacationMode = vacationMode, privacyMode = privateMode,
            relatchTime = null, activationPulse = null,
            hideEntryCodes = null, secureRemoteAccess = null
        )
    }

    fun setSecureRemoteAccess(secureRemoteAccess: Boolean) {
        updateLockPolicy(
            vacationMode = null,
            privacyMode = null,
            relatchTime = null,
            activationPulse = null,
            hideEntryCodes = null,
            secureRemoteAccess = secureRemoteAccess
        )
    }


}
