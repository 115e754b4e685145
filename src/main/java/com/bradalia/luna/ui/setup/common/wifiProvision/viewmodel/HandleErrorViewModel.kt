/*
 * Publishes a one-time error state for a failed Wi-Fi setup, picking the state shape by the
 * connected device's type. Construction runs showError straight away, so observers of state get
 * the error without calling anything. Doorbell and VENUS states are set at once on the calling
 * thread, while the lock state is built later in a coroutine that loads the lock and its images
 * and then posts the result. retrySetup later replaces whatever is shown with a RetrySetup state
 * for the same device.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiConfigurationError
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.DeviceResourceRepository
import unnamed.LockRepository
import unnamed.ProductType2

class HandleErrorViewModel(
    val deviceResourceRepository: DeviceResourceRepository,
    val lockRepository: LockRepository,
    private val connectedDevice: ConnectedDevice,
    private val ssid: String,
    private val dispatcher: CoroutineDispatcher,
    private val errorReceived: WifiConfigurationError
) : ViewModel() {

    /**
     * Outcome codes shown for VENUS devices, mapped from the bridge-related WifiConfigurationError
     * values.
     */
    enum class BridgeErrorKind {
        UNKNOWN_ERROR,
        BRIDGE_OVERRIDE_SETUP,
        BRIDGE_ALREADY_SETUP,
    }

    /**
     * Outcome codes shown for locks, mapped from the password and network-not-found
     * WifiConfigurationError values.
     */
    enum class ErrorKind {
        UNKNOWN_ERROR,
        WRONG_PASSWORD,
        NETWORK_NOT_FOUND,
    }

    companion object {}

    sealed class ViewState {
        class QuitRequested(val connectedDevice: ConnectedDevice) : ViewState()
        data class RetrySetup(val connectedDevice: ConnectedDevice) : ViewState()
        data class VenusProvisionError(
            val connectedDevice: ConnectedDevice,
            val error: BridgeErrorKind,
            val ssid: String
        ) : ViewState()

        data class LockProvisionError(
            val error: ErrorKind,
            val productImage: String,
            val backgroundImage: String,
            val ssid: String
        ) : ViewState()

        data class DoorbellProvisionError(val ssid: String) : ViewState()
    }

    /**
     * Only this class writes the value; the UI reads it through state as a plain LiveData.
     */
    private var viewState: MutableLiveData<OperationResult<ViewState>> = MutableLiveData()

    val state: LiveData<OperationResult<ViewState>>
        get() = viewState


    /**
     * Because the doorbell and VENUS branches use setValue, the view model has to be constructed
     * on the main thread.
     */
    init {
        showError()
    }

    /**
     * Publishes the error state that matches the connected device's type.
     */
    private fun showError() {
        val id = connectedDevice.id

        // A device type with no branch here publishes nothing, so state keeps no value.
        when (connectedDevice.type) {
            ProductType2.DOORBELL -> viewState.value =
                OperationResult.Success.SuccessFactory.newEventSuccess(
                    ViewState.DoorbellProvisionError(ssid)
                )
            // This runs on the injected dispatcher, which may not be the main thread, so this
            // branch publishes with postValue.
            ProductType2.LOCK -> viewModelScope.launch(dispatcher) {
                val lock = lockRepository.loadLockById(id)
                // If no lock is found for the id, or it has no serial, the coroutine ends without
                // posting, and state stays empty.
                val serial = lock?.serial ?: return@launch

                // The images are looked up by serial alone; the other two arguments are passed as
                // null.
                when (val imageRes =
                    deviceResourceRepository.getDeviceResourcesCoroutine(null, serial, null)) {
                    is Result.Success -> {
                        val data = imageRes.value
                        viewState.postValue(
                            OperationResult.Success.SuccessFactory.newEventSuccess(
                                (ViewState.LockProvisionError(
                                    error = when (errorReceived) {
                                        // Any error other than these two, including the bridge
                                        // errors, is shown to a lock as UNKNOWN_ERROR.
                                        WifiConfigurationError.FAILED_WRONG_WIFI_PASSWORD -> ErrorKind.WRONG_PASSWORD
                                        WifiConfigurationError.FAILED_NETWORK_NOT_FOUND -> ErrorKind.NETWORK_NOT_FOUND
                                        else -> ErrorKind.UNKNOWN_ERROR
                                    },
                                    productImage = data.mainImageUrls.productImage,
                                    backgroundImage = data.backgroundImage,
                                    ssid = ssid
                                ))
                            )
                        )

                    }
                    is Result.Failure -> {
                        // Failing to load the images posts a failure event instead of the error
                        // screen, so the user gets no ssid or error kind in that case.
                        viewState.postValue(OperationResult.Failure.FailureFactory.newEventFailure("Unable to load lock image", 1))
                    }
                }
            }.let { return }
            ProductType2.VENUS -> viewState.value =
                OperationResult.Success.SuccessFactory.newEventSuccess(
                    ViewState.VenusProvisionError(
                        connectedDevice,
                        error = when (errorReceived) {
                            // Errors without a bridge meaning, such as a wrong password, become
                            // UNKNOWN_ERROR for VENUS.
                            WifiConfigurationError.FAILED_BRIDGE_OVERRIDE_SETUP -> BridgeErrorKind.BRIDGE_OVERRIDE_SETUP
                            WifiConfigurationError.FAILED_BRIDGE_ALREADY_SETUP -> BridgeErrorKind.BRIDGE_ALREADY_SETUP
                            else -> BridgeErrorKind.UNKNOWN_ERROR
                        },
                        ssid = ssid
                    )
                )
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread; it overwrites the error state, and a
     * late lock post from showError could overwrite it again.
     */
    fun retrySetup() {
        viewState.value = OperationResult.Success.SuccessFactory.newEventSuccess(
            ViewState.RetrySetup(connectedDevice))
    }
}
