/*
 * Loads the product image URL for one door position sensor, identified by its serial number, and
 * exposes it as a read-only state flow. The fetch starts once, when the view model is constructed.
 * It runs on the injected dispatcher inside viewModelScope, so clearing the view model cancels it.
 */
package com.bradalia.luna.doorpositionsensors.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.LockHardwareType as DeviceModel
import unnamed.DeviceResourceRepository
import unnamed.LoggerProvider as LoggerFactory

class DoorPositionSensorViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val doorPositionSensorSerialNumber: String
) : ViewModel() {

    /**
     * Starts empty and changes only after a successful fetch, so observers see an empty string
     * until the image URL arrives.
     */
    private val mutableProductImage = MutableStateFlow<String>("")

    val productImage = mutableProductImage.asStateFlow()

    init {
        viewModelScope.launch(dispatcher) {
            // The device model is fixed to RABJERG's value and the host hardware id is always
            // null; only the serial number comes from the caller.
            deviceResourceRepository.getDeviceResourcesCoroutine(
                universalDeviceId = DeviceModel.RABJERG.value,
                serialNumber = doorPositionSensorSerialNumber,
                hostHardwareId = null
            ).also { result ->
                when (result) {
                    is Result.Success -> {
                        // This is the only write, so the flow emits at most one URL per view model
                        // instance.
                        mutableProductImage.value = result.value.mainImageUrls.productImage
                    }
                    // Failures leave the product image empty.
                    is Result.Failure -> {}
                }
            }
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(this::class.java)
    }

}
