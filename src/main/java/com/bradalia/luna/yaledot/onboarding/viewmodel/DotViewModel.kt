/*
 * Tracks Dot onboarding for one lock and pairs the device with the backend once the state reaches
 * ReadyForBackendPairing. Callers first store the device content and a name through the setters,
 * since those do not emit, and then drive the state flow. A collector started at construction
 * answers that state by sending a pairing request and moving to PairingSuccess,
 * LockAlreadyPairedError or PairingError. A separate coroutine loads the product image URL once;
 * if the lookup does not succeed, the URL keeps its initial value.
 */
package com.bradalia.luna.yaledot.onboarding.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.DeviceResourceRepository
import unnamed.DotContent
import unnamed.DotRepository
import unnamed.PairingRequest
import unnamed.LockHardwareType as ProductType

class DotViewModel(
    private val deviceResourceRepository: DeviceResourceRepository,
    private val dotRepository: DotRepository,
    private val lockId: String,
    dispatcher: CoroutineDispatcher
) : ViewModel() {
    enum class DotState {
        None,
        ReadyForUserTap,
        ReadyForBackendPairing,
        PairingSuccess,
        LockAlreadyPairedError,
        PairingError
    }

    private var dotContent: DotContent? = null
    private var name: String = ""

    /**
     * Starts at None; StateFlow skips values equal to the current one, so setting the same state
     * again does not wake the collector.
     */
    private val mutableState = MutableStateFlow(DotState.None)
    val stateFlow = mutableState.asStateFlow()

    private val mutableProductImageUrl = MutableStateFlow("")
    val productImageUrl: StateFlow<String> = mutableProductImageUrl.asStateFlow()

    init {
        viewModelScope.launch(dispatcher) {
            val result = deviceResourceRepository
                .getDeviceResourcesCoroutine(ProductType.DOT.value, null, null)
            if (result is Result.Success) {
                mutableProductImageUrl.value = result.value.mainImageUrls.productImage
            }
        }

        viewModelScope.launch(dispatcher) {
            stateFlow.collect {
                // Only this state starts a pairing attempt; every other state is ignored.
                if (it != DotState.ReadyForBackendPairing) return@collect

                // Without content there is no serial number or firmware version to send, so the
                // flow goes straight to PairingError.
                val dotContent = dotContent ?: run {
                    setState(DotState.PairingError)
                    return@collect
                }

                // The name is read at this moment, so it is whatever setName last stored before
                // the pairing state was set.
                val pairingRequest = PairingRequest(
                    sn = dotContent.serialNumber,
                    fwVersion = dotContent.firmwareVersion,
                    friendlyName = name,
                    type = "lock",
                    ownerId = lockId
                )

                // pair suspends inside collect, so states emitted meanwhile are conflated and only
                // the latest one is seen afterwards.
                val result = dotRepository
                    .pair(pairingRequest)
                if (result is Result.Success) {
                    setState(DotState.PairingSuccess)
                } else if (result is Result.Failure) {
                    val error = result.error
                    // HTTP 409 is reported as the lock being already paired
                    val nextState =
                        if (error is HttpException && error.code() == 409) {
                            DotState.LockAlreadyPairedError
                        } else {
                            DotState.PairingError
                        }
                    setState(nextState)
                }
            }
        }
    }

    fun getDotContent(): DotContent? = dotContent

    fun getName(): String = name

    fun setDotContent(contentResponse: DotContent) {
        dotContent = contentResponse
    }

    fun setName(name: String) {
        this.name = name
    }

    /**
     * update with a constant replaces the value regardless of the previous state; the helpers
     * below do the same for fixed states.
     */
    fun setState(state: DotState) {
        mutableState.update { state }
    }

    fun resetState() {
        mutableState.update { DotState.None }
    }

    fun setPairingErrorState() {
        mutableState.update { DotState.PairingError }
    }

    fun setReadyForBackendPairing() {
        mutableState.update { DotState.ReadyForBackendPairing }
    }

    fun setReadyForUserTap() {
        mutableState.update { DotState.ReadyForUserTap }
    }
}
