/*
 * Chooses which device setup flow to run and fetches device capabilities, returning both to the UI
 * as LiveData. The flow comes from ordered substring checks on the serial number, or from a
 * numeric onboarding code when there is no serial. Capability requests subscribe to a Single from
 * the use case. Each subscription is tracked in a CompositeDisposable, and onCleared disposes it.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.utils.Result
import com.bradalia.luna.viewmodel.BarcodeScanViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.BridgeCapabilitiesRepository
import unnamed.CapabilitiesUseCase
import unnamed.DeviceType2 as DeviceType
import unnamed.LiveDataUtils
import unnamed.LoggerProvider
import unnamed.SetupFlowType

/**
 * The dispatcher is used only to post the bridge flow from a coroutine.
 */
class ISSNewDeviceSetupViewModel(
        private val repository: CapabilitiesUseCase,
        private val bridgeCapabilitiesRepository: BridgeCapabilitiesRepository,
        private val dispatcher: CoroutineDispatcher
) : ViewModel() {
    /**
     * Holds every capabilities subscription so that all of them can be cancelled together when the
     * ViewModel is cleared.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        // Disposing stops pending fetches from posting into LiveData after the ViewModel is gone.
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Determines which type of device is about to be set up in order to proceed with the appropriate
     * setup flow. The onboarding type is used if no serial number is available.
     */
    fun deviceSetupFlowDeterminator(capabilitiesInput: CapabilitiesInput, onboardingType: Int,
                                    existingLockId: String?): LiveData<SetupFlowType> {
        val serialNumber = capabilitiesInput.serialNumber
        val flowType = MutableLiveData<SetupFlowType>()

        // Both a null and an empty serial fall through to the onboarding code.
        if (!serialNumber.isNullOrEmpty()) {
            // Only 10-character serials are classified; a non-empty serial of any other length
            // returns LiveData with no value set.
            if (serialNumber.length == 10) {
                // The checks run in order and the first match wins, so a serial that contains both
                // the MARS1 and CHIME values gets the D1 doorbell flow.
                if (serialNumber.contains(DeviceType.MARS1.value)) {
                    flowType.value = SetupFlowType.DOORBELL_D1_SETUP_FLOW
                } else if (serialNumber.contains(DeviceType.MARS2.value)) {
                    flowType.value = SetupFlowType.DOORBELL_D2_SETUP_FLOW
                } else if (serialNumber.contains(DeviceType.HYDRA.value)) {
                    flowType.value = SetupFlowType.DOORBELL_D3_SETUP_FLOW
                } else if (serialNumber.contains(DeviceType.CHIME.value)) {
                    flowType.value = SetupFlowType.CHIME_SETUP_FLOW
                } else if (serialNumber.contains(DeviceType.KEYPAD.value)) {
                    flowType.value = SetupFlowType.KEYPAD_SETUP_FLOW
                } else if (serialNumber.contains(DeviceType.DOOR_POSITION_SENSOR.value)) {
                    flowType.value = SetupFlowType.DOOR_POSITION_SENSOR_FLOW
                } else if (serialNumber.contains(DeviceType.BRIDGE.value)) {
                    // Unlike the other branches, this one posts its value asynchronously, so
                    // observers receive it only after the coroutine runs. postValue is required
                    // because the dispatcher may be a background thread.
                    viewModelScope.launch(dispatcher) {
                        flowType.postValue(SetupFlowType.BRIDGE_SETUP_FLOW)
                    }
                } else if (BarcodeScanViewModel.isBridgeType(serialNumber)) {
                    // A matrix module serial becomes the compatible-lock flow only when a
                    // non-empty existing lock id is supplied; otherwise it gets the plain lock
                    // flow.
                    flowType.value =
                            if (serialNumber.contains(DeviceType.MATRIX_MODULE.value) && !existingLockId.isNullOrEmpty())
                                SetupFlowType.COMPATIBLE_LOCK_FLOW
                            else
                                SetupFlowType.LOCK_SETUP_FLOW
                } else if (serialNumber.contains(DeviceType.SUPPORTED_MODULE.value)) {
                    flowType.value = SetupFlowType.LOCK_SETUP_FLOW
                } else {
                    flowType.value = SetupFlowType.UNSUPPORTED_DEVICE
                }
            }
        } else {
            // No serial number: the flow is chosen from the onboarding type code.
            when (onboardingType) {
                // Codes are matched exactly; both 238 and 239 map to the same keypad flow, and any
                // unlisted code becomes UNSUPPORTED_DEVICE.
                230 -> flowType.value = SetupFlowType.LOCK_SETUP_FLOW
                221 -> flowType.value = SetupFlowType.DOORBELL_D1_SETUP_FLOW
                222 -> flowType.value = SetupFlowType.DOORBELL_D2_SETUP_FLOW
                223 -> flowType.value = SetupFlowType.DOORBELL_D3_SETUP_FLOW
                228 -> flowType.value = SetupFlowType.CHIME_SETUP_FLOW
                227 -> flowType.value = SetupFlowType.KEYPAD_SETUP_FLOW
                236 -> flowType.value = SetupFlowType.DOOR_POSITION_SENSOR_FLOW
                229 -> flowType.value = SetupFlowType.BRIDGE_SETUP_FLOW
                238, 239 -> flowType.value = SetupFlowType.PANDORA_KEYPAD_SETUP_FLOW
                else -> flowType.value = SetupFlowType.UNSUPPORTED_DEVICE
            }
        }

        return flowType
    }

    /** Fetches capabilities for a specific device and posts the result to the returned LiveData. */
    fun fetchCapabilities(capabilitiesInput: CapabilitiesInput): LiveData<Result<Capabilities>> {
        val capabilitiesLiveData: MutableLiveData<Result<Capabilities>> = MutableLiveData()
        // Each call creates its own request and its own LiveData, so separate calls never share a
        // result.
        val singleCapabilities = repository.fetchCapabilities(capabilitiesInput)

        // Success and error both reach the same LiveData, wrapped as Result.Success or
        // Result.Failure.
        disposables.add(
                singleCapabilities.subscribe(
                        { capabilities -> LiveDataUtils.safePostLiveData(capabilitiesLiveData, Result.Success(capabilities)) },
                        { error -> handleCapabilitiesError(capabilitiesLiveData, error) }
                )
        )

        return capabilitiesLiveData
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(ISSNewDeviceSetupViewModel::class.java.simpleName)

        /**
         * Logs the error and then posts a Result.Failure, so observers learn the fetch failed
         * instead of waiting.
         */
        private fun handleCapabilitiesError(capabilitiesLiveData: MutableLiveData<Result<Capabilities>>, error: Throwable) {
            error?.let { LOG.error("Could not fetch capabilities.", it) }
            LiveDataUtils.safePostLiveData(capabilitiesLiveData, Result.Failure(error))
        }
    }
}
