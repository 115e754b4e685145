/*
 * Provisions Wi-Fi credentials to a connected device from a view model and reports each stage to
 * observers as OperationResult events on credentialResult. On creation, one coroutine on the
 * injected dispatcher loads the lock by the device's address and posts a pairing state for the
 * device kind. Only if a lock was found does it go on to send credentials. Sending first
 * associates the device through a bridge manager, then connects and pushes the SSID and password
 * with up to three attempts. A failed push rolls the association back before the failure is
 * posted.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.logError
import com.bradalia.luna.utils.logger
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import com.bradalia.luna.wifi.setup.model.impl.ConnectionCredentials
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.DeviceComponentFactory
import unnamed.DeviceResourceRepository
import unnamed.ProductType2
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.PairingState
import unnamed.Outcome
import unnamed.Result2
import unnamed.SetupFailureReason2
import unnamed.RetryFailure

@StabilityInferred(parameters = 0)
class SendWifiCredentialViewModel(
    application: Application,
    private val connectedDevices: ConnectedDevice,
    private val ssid: String,
    private val password: String?,
    private val lockRepository: LockRepository,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val dispatcher: CoroutineDispatcher,
    private val onBridgeInfoAvailable: (Outcome<Bridge>) -> Unit
) : AndroidViewModel(application) {
    private var pendingSerial: String? = null
    /**
     * Set only by the init coroutine. It stays null when the device has no address or the lookup
     * finds nothing, and in that case credentials are never sent.
     */
    var lock: Lock? = null
    /**
     * Written with postValue, because every write happens on the dispatcher's thread rather than
     * the main thread.
     */
    private var resultLiveData: MutableLiveData<OperationResult<PairingState>> = MutableLiveData()

    val credentialResult: LiveData<OperationResult<PairingState>>
        get() = resultLiveData

    init {
        // Repository calls, and the Thread.sleep between retries in sendCredentials, block this
        // dispatcher's thread, not the main thread.
        viewModelScope.launch(dispatcher) {
            lock = if (connectedDevices.address == null) {
                null
            } else {
                lockRepository.loadLockById(connectedDevices.address)
            }
            // Runs before the null check so that a missing lock still reaches observers as a
            // failure event before the coroutine returns.
            initializeDeviceSpecificResources()
            if (lock == null) return@launch

            sendCredentials(onBridgeInfoAvailable)
        }
    }

    /**
     * Posts at most one event: a failure if the lock is missing, otherwise a pairing state chosen
     * by how the device is connected.
     */
    private suspend fun initializeDeviceSpecificResources() {
        val foundLock = lock
        if (foundLock == null) {
            resultLiveData.postValue(OperationResult.Failure.newEventFailure("Lock object cannot be null"))
            return
        }

        when (connectedDevices) {
            is ConnectedDevice.BleLocalWifiRemote -> {
                pendingSerial = null

                val resources = deviceResourceRepository.getDeviceResourcesCoroutine(null, foundLock.serial, null)
                val pairingState = when (resources) {
                    is Result.Success -> {
                        PairingState.LockModel(
                            imageUrl = resources.value.mainImageUrls.productImage,
                            backgroundImage = resources.value.backgroundImage
                        )
                    }
                    else -> {
                        // Any non-success result falls back to a model with no images, so a
                        // resource lookup failure does not stop provisioning.
                        PairingState.LockModel(null, null)
                    }
                }
                resultLiveData.postValue(OperationResult.Success.newEventSuccess(pairingState))
            }
            is ConnectedDevice.WifiLocalWifiRemote -> {
                when (connectedDevices.type) {
                    ProductType2.LOCK -> {
                        // Throwing here ends the init coroutine before sendCredentials is reached.
                        throw IllegalStateException("Lock not supported for WAC.")
                    }
                    ProductType2.VENUS -> {
                        pendingSerial = null
                        resultLiveData.postValue(OperationResult.Success.newEventSuccess(PairingState.Dismissed))
                    }
                    ProductType2.DOORBELL -> {
                        pendingSerial = null
                        resultLiveData.postValue(OperationResult.Success.newEventSuccess(PairingState.Idle))
                    }
                }
            }
        }
    }

    /**
     * Every path posts exactly one event, except the final RetryFailure throw when every connect
     * attempt raised an exception.
     */
    private fun sendCredentials(
        onBridgeInfoAvailable: (Outcome<Bridge>) -> Unit
    ) {
        val deviceComponentFactory = DeviceComponentFactory()
        val deviceInfo: DeviceInfo =
            deviceComponentFactory.toDeviceInfo(connectedDevices, associatedLockId = lock?.id)

        // A null password is sent as an empty string, and bssid is left null.
        val credentials = ConnectionCredentials.WifiCredentials(
            ssid = ssid,
            bssid = null,
            password = password.orEmpty()
        )

        val bridgeManager = deviceComponentFactory.createDeviceBundle(deviceInfo)
        // The association must succeed before any connection is made; on error a failure event is
        // posted and the method returns early.
        val associateResult = bridgeManager.addConnectedDevice(deviceInfo, onBridgeInfoAvailable)
        val associateError = associateResult.errorCode
        if (associateError != null) {
            val throwable = associateResult.error
            LOG.logError(associateError, throwable)
            // HTTP codes 462 and 463 get dedicated failure reasons. Any other HTTP code, or a
            // non-HTTP error, uses the association error's ordinal.
            if (throwable is HttpException) {
                if (throwable.code() == BRIDGE_OVERRIDE_CODE) {
                    var setupError =
                        OperationResult.Failure.newEventFailure(
                            "Could not override bridge setup",
                            SetupFailureReason2.BRIDGE_OVERRIDE_SETUP.ordinal
                        )
                    resultLiveData.postValue(setupError)
                } else if (throwable.code() == BRIDGE_ALREADY_SETUP_CODE) {
                    var setupError =
                        OperationResult.Failure.newEventFailure(
                            "Bridge have been setup",
                            SetupFailureReason2.BRIDGE_ALREADY_SETUP.ordinal
                        )
                    resultLiveData.postValue(setupError)
                } else {
                    var setupError =
                        OperationResult.Failure.newEventFailure(
                            "Could not add bridge association",
                            associateError.ordinal
                        )
                    resultLiveData.postValue(setupError)
                }
            } else {
                var setupError =
                    OperationResult.Failure.newEventFailure(
                        "Could not add bridge association",
                        associateError.ordinal
                    )
                resultLiveData.postValue(setupError)
            }
            return
        }
        // Reached only after the error check, so data is expected to be present.
        var connectedDevice1: DeviceInfo = associateResult.requireData()
        var connection = DeviceComponentFactory().createConnectionForDevice(
            getApplication(),
            connectedDevice1
        )
        var lastError: Exception? = null
        var operationResult: Result2<*, SetupFailureReason2, *>? = null
        var attempts = 0
        // Up to 3 attempts, retried only while the connection to the device fails
        while (true) {
            try {
                operationResult = connection.connect(connectedDevice1, credentials)
                // Only a connection failure leads to another attempt; success or any other error
                // leaves the loop at once. For example, three connection failures count attempts
                // 1, 2 and 3 with two 2-second sleeps, and operationResult keeps the last failure.
                if (operationResult.isError &&
                    operationResult.errorCode == SetupFailureReason2.COMMUNICATION_CONNECTION_FAILED
                ) {
                } else {
                    LOG.debug("Error sending credential for error :- ${operationResult.errorCode}")
                    lastError = null
                    break
                }
            } catch (ie: InterruptedException) {
                // Interruption is rethrown rather than recorded, so it is never retried.
                throw ie
            } catch (e: Exception) {
                // Other exceptions are kept in lastError and counted as a failed attempt;
                // operationResult keeps any earlier value.
                lastError = e
                logger.error("Execution Failed", e)
            }
            attempts++
            if (attempts >= 3) {
                break
            }
            Thread.sleep(2000)
        }

        // operationResult is null only if every attempt threw, which leads to the throw at the
        // end.
        if (operationResult != null) {
            val errorCode = operationResult.errorCode
            if (errorCode != null) {
                var disconnectOnError = operationResult
                LOG.logError(errorCode, disconnectOnError.error)
                LOG.info("Calling on association orchestrator to rollback associations")
                // Removes the association added above. A rollback error is only logged, and the
                // original connect failure is still posted.
                val operation = bridgeManager.removeConnectedDevice(connectedDevice1)
                val rollbackError = operation.errorCode
                if (rollbackError != null) {
                    LOG.logError(rollbackError, operation.error)
                }
                if (operation.data != null) {
                    LOG.info("Completed rollback")
                }
                val failFlow: SetupFailureReason2 = errorCode
                // The event carries the connect error's throwable and its ordinal as the failure
                // code.
                val failError =
                    OperationResult.Failure.newEventFailureWithCause(
                        "Failed to push credentials down to the device",
                        disconnectOnError.error,
                        failFlow.ordinal
                    )
                resultLiveData.postValue(failError)
                return
            }

            operationResult.requireData()
            LOG.info("Credentials sent successfully")
            resultLiveData.postValue(
                OperationResult.Success.newEventSuccess(PairingState.CredentialSentSuccessfully(connectedDevices))
            )
            return
        }
        // lastError is the exception from the third attempt; it is thrown out of the init
        // coroutine.
        throw RetryFailure.of(lastError, "Execution failed after 3 attempts")
    }

    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(
            SendWifiCredentialViewModel::class.java.simpleName
        )
        /**
         * Compared against HttpException.code() when the association fails.
         */
        private const val BRIDGE_OVERRIDE_CODE = 462
        private const val BRIDGE_ALREADY_SETUP_CODE = 463
    }
}
