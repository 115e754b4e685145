/*
 * Runs a two-stage signal-strength test for one connected device and reports each stage as an
 * OperationResult through signalLiveData. The test starts on construction. A Fetching state first
 * names the link being tested. A coroutine on the injected dispatcher then asks a StatusProvider3
 * for statuses per connection type and stores them in signalResults. A Venus first shows its BLE
 * reading and a lock its Wi-Fi reading, and each updateSignalForDevice call moves the test
 * forward, with currentSignalType recording the reading shown last. A doorbell gets a failure
 * instead, and retrySignalTest clears the stored results and starts again.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ConnectionType2
import unnamed.DeviceComponentFactory
import unnamed.DeviceState2
import unnamed.ProductType2
import unnamed.SignalQuality
import unnamed.StatusProvider3

//orchestrates the signal strength process, exposes [SignalState] via [signalLiveData].
class TestSignalViewModel(
    val connectedDevice: ConnectedDevice,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    //region public API
    private var currentSignalType: SignalType? = null
    /**
     * Holds statuses keyed by connection type. It is null until a fetch returns data and null
     * again after a retry, and the post methods look up each reading in it.
     */
    private var signalResults: Map<ConnectionType2, DeviceState2>? = null
    /**
     * Set when the provider reports an error. Together with signalResults, it tells
     * retrySignalTest whether a fetch has ended.
     */
    private var fetchFailed: Boolean = false

    private var _signalLiveData = MutableLiveData<OperationResult<SignalState>>()

    val signalLiveData: LiveData<OperationResult<SignalState>>
        get() = _signalLiveData

    /**
     * Declared after the fields, so they are already initialized when the constructor starts the
     * test.
     */
    init {
        startSignalTest()
    }

    fun configureSignalTest() {
        val componentFactory = DeviceComponentFactory()
        val deviceInfo = componentFactory.toDeviceInfo(connectedDevice, connectedDevice.address)
        val provider: StatusProvider3 =
            componentFactory.createDeviceSetupTask(deviceInfo)

        // Runs off the main thread on the given dispatcher, which is why every state from this
        // block is sent with postValue rather than set directly.
        viewModelScope.launch(dispatcher) {
            val result = provider.getStatuses()

            // when we cannot fetch data from DeviceStatusProvider we will show an error
            if (result.errorCode != null) {
                // A failure is posted only when both errorCode and error are non-null.
                result.error?.let {
                    fetchFailed = true
                    _signalLiveData.postValue(
                        OperationResult.Failure.newInitializationFailure(
                            "Failure To Fetch At the Moment.",
                            1
                        )
                    )
                }
            }
            // Data is still read after an error, so a result that carries both posts the failure
            // and then a signal.
            val resultData = result.data

            if (resultData != null) {
                signalResults = resultData
                // A Venus begins with its BLE reading and a lock with its Wi-Fi reading. A
                // doorbell posts nothing here.
                when (connectedDevice.type) {
                    ProductType2.VENUS -> {
                        postBleSignal()
                        currentSignalType = SignalType.BLE
                    }
                    ProductType2.LOCK -> {
                        postWifiSignal()
                        currentSignalType = SignalType.WIFI
                    }
                    ProductType2.DOORBELL -> Unit
                }
            }
        }
    }

    /**
     * Moves the test forward one step per call. For a Venus, the first call after the BLE reading
     * shows Wi-Fi and the next call completes the test. A lock completes on its first call.
     */
    fun updateSignalForDevice() {
        when (connectedDevice.type) {
            ProductType2.VENUS -> handleVenusSignal()
            ProductType2.LOCK -> _signalLiveData.postValue(
                OperationResult.Success.newEventSuccess(
                    SignalState.TestSignalCompleted(
                        connectedDevice
                    )
                )
            )//we only need to fetch lock signal

            // todo handle doorbell signal-fetch
            ProductType2.DOORBELL -> Unit
        }.run {  }
    }

    private fun handleVenusSignal() {
        when (currentSignalType) {
            SignalType.BLE -> {
                // viewModelScope runs on the main thread, so value is set directly and Fetching
                // reaches observers before the Wi-Fi reading that postWifiSignal posts afterward.
                viewModelScope.launch {
                    _signalLiveData.value =
                        OperationResult.Success.newEventSuccess(
                            SignalState.Fetching(
                                NextStep.CONNECT_ROUTER
                            )
                        )
                    postWifiSignal()
                }
            }
            // wifi signal already shown or nothing fetched, the test is complete
            SignalType.WIFI, null -> {
                _signalLiveData.postValue(
                    OperationResult.Success.newEventSuccess(
                        SignalState.TestSignalCompleted(
                            connectedDevice
                        )
                    )
                )
            }
        }
    }

    private fun postWifiSignal() {
        // The type becomes WIFI even when no Wi-Fi entry exists. The next update then completes
        // the test without any Wi-Fi reading having been shown.
        currentSignalType = SignalType.WIFI
        val signalDevice = signalResults?.get(ConnectionType2.WIFI)
        if (signalDevice != null) {
            _signalLiveData.postValue(
                OperationResult.Success.newEventSuccess(
                    SignalState.SignalReceived(
                        type = SignalType.WIFI,
                        deviceType = connectedDevice.type,
                        quality = signalDevice.quality,
                        signalStrength = signalDevice.rssi
                    )
                )
            )
        }
    }

    private fun postBleSignal() {
        currentSignalType = SignalType.BLE
        // With no BLE entry nothing is posted, but the type stays BLE, so the next update still
        // moves on to Wi-Fi.
        val signalDevice = signalResults?.get(ConnectionType2.BLE)
        if (signalDevice != null) {
            _signalLiveData.postValue(
                OperationResult.Success.newEventSuccess(
                    SignalState.SignalReceived(
                        type = SignalType.BLE,
                        deviceType = connectedDevice.type,
                        quality = signalDevice.quality,
                        signalStrength = signalDevice.rssi
                    )
                )
            )
        }
    }

    /**
     * Announces which link is tested first: CONNECT_LOCK for a Venus, LOCK_ROUTER for a lock, and
     * a failure for any other type.
     */
    private fun postConnectAction() {
        val nextStep =
            when (connectedDevice.type) {
                ProductType2.VENUS -> NextStep.CONNECT_LOCK
                ProductType2.LOCK -> NextStep.LOCK_ROUTER
                else -> {
                    _signalLiveData.postValue(
                        OperationResult.Failure.newInitializationFailure(
                            errorMessage = "We do not support other device Signal Strength at this time."
                        )
                    )
                    return
                }
            }
        _signalLiveData.postValue(
            OperationResult.Success.newEventSuccess(
                SignalState.Fetching(
                    nextStep
                )
            )
        )
    }

    /**
     * Restarts the signal test once results were fetched or fetching failed.
     */
    fun retrySignalTest() {
        // Does nothing while a fetch is still pending, because neither condition is true yet.
        // currentSignalType is not cleared here; the new fetch sets it again once data arrives.
        if(signalResults != null || fetchFailed) {
            fetchFailed = false
            signalResults = null
            startSignalTest()
        }
    }

    /**
     * A doorbell returns here after its failure is posted, so no further state is posted and no
     * fetch launches.
     */
    private fun startSignalTest() {
        if (connectedDevice.type == ProductType2.DOORBELL) {
            //No Support for Doorbell...
            _signalLiveData.postValue(
                OperationResult.Failure.newInitializationFailure(
                    errorMessage = "We do not support Doorbell Signal Strength at this time."
                )
            )
            return
        }
        // The Fetching state is posted before the fetch is launched, so it comes before any
        // reading or failure from configureSignalTest.
        postConnectAction()
        configureSignalTest()
    }
    //endregion

    //region models
    enum class NextStep {
        /**
         * Carried by Fetching to tell observers which pairing is being measured. CONNECT_ROUTER is
         * used for the Wi-Fi stage of a Venus.
         */
        LOCK_ROUTER,
        CONNECT_ROUTER,
        CONNECT_LOCK
    }

    /**
     * States delivered inside OperationResult on signalLiveData.
     */
    sealed class SignalState {
        /**
         * post when value fetched successfully for [SignalType]
         *
         * @property deviceType can be verified with [ProductType2]
         */
        data class SignalReceived(
            val type: SignalType,
            val deviceType: ProductType2,
            val quality: SignalQuality,
            val signalStrength: Float
        ) : SignalState()

        /**
         * Posted when updateSignalForDevice has no further reading to show, and carries the device
         * under test.
         */
        data class TestSignalCompleted(
            val connectedDevice: ConnectedDevice
        ) : SignalState()

        /**
         * this is a process of fetching a value
         *
         * @property signalBetween the [NextStep] we will perform with the value for signal between the device
         */
        data class Fetching(
            val signalBetween: NextStep
        ) : SignalState()
    }

    //basically wifi and ble only
    enum class SignalType {
        WIFI,
        BLE;
    }
    //endregion
}
