/*
 * Tracks whether the device-found step is in progress and turns the setup resources into the setup
 * flow to start. startFlow sets the flag and then calls publishFlow. publishFlow picks a resolver
 * by device type, passes it the device version and posts the result to the LiveData returned by
 * getFlow. cancelFlow only clears the flag; it does not take back a flow already posted.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.capability.response.deviceCapabilities.BridgeCapabilitiesResponse
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import unnamed.AccessoryType as DeviceType
import unnamed.DeviceVersion
import unnamed.SetupFlowType

class DeviceFoundViewModel(
    private val setupResources: SetupResourcesResponse?,
) : ViewModel() {

    private val setupFlow = MutableLiveData<SetupFlowType>()
    /**
     * Compose state, so UI that reads getInProgress during composition recomposes when
     * setInProgress changes it.
     */
    private val inProgress: MutableState<Boolean> = mutableStateOf(false)

    fun getInProgress(): Boolean {
        return inProgress.value
    }

    fun startFlow() {
        setInProgress(true)
        publishFlow()
    }

    fun cancelFlow() {
        setInProgress(false)
    }

    fun setInProgress(inProgress: Boolean) {
        this.inProgress.value = inProgress
    }

    // Bridges supporting several devices, or the v2 setup feature, use the v2 flow
    fun resolveBridgeFlow(bridgeCapabilities: BridgeCapabilitiesResponse?): SetupFlowType {
        // A null capabilities value always gives the v1 flow, even when the feature reports
        // version 2; for example, a bridge supporting 1 device with setup version 2 gets the v2
        // flow.
        return if (bridgeCapabilities != null && (bridgeCapabilities.numberOfDevicesSupported > 1 || AppFeaturesModel.bridgeSetupVersion() == 2)) {
            SetupFlowType.BRIDGE_V2_SETUP_FLOW
        } else {
            SetupFlowType.BRIDGE_SETUP_FLOW
        }
    }

    /**
     * Any version that matches none of the three, including an unknown one, falls through to the
     * EAGLE flow.
     */
    fun resolveDoorbellFlow(deviceVersion: String): SetupFlowType = when {
        deviceVersion == DeviceVersion.DOORBELL.version -> { SetupFlowType.DOORBELL_D1_SETUP_FLOW }
        deviceVersion == DeviceVersion.DOORBELL_V2.version -> { SetupFlowType.DOORBELL_D2_SETUP_FLOW }
        deviceVersion == DeviceVersion.DOORBELL_V3.version -> { SetupFlowType.DOORBELL_D3_SETUP_FLOW }
        else -> { SetupFlowType.EAGLE_DOORBELL_SETUP_FLOWS }
    }

    fun resolveKeypadFlow(deviceVersion: String): SetupFlowType = when {
        (deviceVersion == DeviceVersion.KEYPAD_VERSION_1.version) -> { SetupFlowType.KEYPAD_SETUP_FLOW }
        else -> { SetupFlowType.PANDORA_KEYPAD_SETUP_FLOW }
    }

    /**
     * Only two specific versions get their own flows; every other version gets the plain lock
     * flow.
     */
    fun resolveLockFlow(deviceVersion: String): SetupFlowType = when {
        (deviceVersion == DeviceVersion.MATRIX_MODULE_SETUP_VERSION.version) -> { SetupFlowType.COMPATIBLE_LOCK_FLOW }
        (deviceVersion == DeviceVersion.DOOR_POSITION_SENSOR_LOCK_VERSION.version) -> { SetupFlowType.DOOR_POSITION_SENSOR_FLOW }
        else -> { SetupFlowType.LOCK_SETUP_FLOW }
    }

    fun getFlow(): LiveData<SetupFlowType> {
        return setupFlow
    }

    fun publishFlow() {
        // If the resources or the version is missing, the method returns without posting, so
        // observers get nothing and the flag that startFlow set stays true.
        val deviceResponse = setupResources ?: return
        val deviceVersion = deviceResponse.deviceVersion ?: return
        val deviceType = deviceResponse.deviceType
        // Any other device type throws IllegalStateException, and the in-progress flag is still
        // set when it does.
        when (deviceType) {
            // postValue hands the value to the main thread, so observers see it later; if several
            // posts happen before it is delivered, only the last one arrives.
            DeviceType.LOCK        -> setupFlow.postValue(resolveLockFlow(deviceVersion))
            DeviceType.KEYPAD      -> setupFlow.postValue(resolveKeypadFlow(deviceVersion))
            // A null capabilities value stays null through the nullable cast, while capabilities
            // of any other type throw ClassCastException.
            DeviceType.BRIDGE      -> setupFlow.postValue(resolveBridgeFlow(deviceResponse.capabilities as BridgeCapabilitiesResponse?))
            DeviceType.CHIME       -> setupFlow.postValue(SetupFlowType.CHIME_SETUP_FLOW)
            DeviceType.DOORBELL    -> setupFlow.postValue(resolveDoorbellFlow(deviceVersion))
            else -> { throw IllegalStateException("Invalid Device Type") }
        }
    }

}
